/*
 * Sends a local broadcast warning twelve minutes after the last schedule() call unless cancel()
 * runs first. schedule() clears any pending post before posting again, so repeated calls restart
 * the countdown instead of stacking warnings. The broadcast carries the time taken from the
 * tracking session's tracker.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalririx.sdk.tracking.TrackingSession;

import java.util.concurrent.TimeUnit;

public class LocationOutdatedWarningTimer implements Runnable {

  private final Context context;
  private final TrackingSession serverClock;
  private final Handler handler;
  final long delayMillis = TimeUnit.MINUTES.toMillis(12);

  public LocationOutdatedWarningTimer(Context context, TrackingSession serverClock, Handler handler) {
    this.context = context;
    this.serverClock = serverClock;
    this.handler = handler;
  }

  @Override
  public void run() {
    sendWarning();
  }

  public void cancel() {
    handler.removeCallbacks(this);
  }

  public void schedule() {
    handler.removeCallbacks(this);
    // postDelayed counts from this call, so the warning fires 12 × 60,000 = 720,000 ms later.
    handler.postDelayed(this, delayMillis);
  }

  void sendWarning() {
    Intent intent = new Intent("com.zalririx.sdk.LOCATION_OUTDATED_WARNING");
    intent.putExtra("time", serverClock.getTracker().time);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
