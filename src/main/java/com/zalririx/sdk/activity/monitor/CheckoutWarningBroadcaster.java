/*
 * Sends an in-process broadcast with action com.zalririx.CHECKOUT_WARNING whose "time" extra
 * carries the current server time, then writes a debug log entry. Delivery goes through
 * LocalBroadcastManager, so only receivers registered in the same app process get it.
 */
package com.zalririx.sdk.activity.monitor;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;

public class CheckoutWarningBroadcaster {
    private final Context context;
    /**
     * Used only to read the current server time through getTracker().
     */
    private final TrackingSession clock;
    private final LogWriter logger;

    public CheckoutWarningBroadcaster(Context context, TrackingSession clock, LogWriter logger) {
        this.context = context;
        this.clock = clock;
        this.logger = logger;
    }

    public void broadcastCheckoutWarning() {
        Intent intent = new Intent("com.zalririx.CHECKOUT_WARNING");
        // Receivers read the server-time instant from the "time" extra. clock.getTracker() may throw
        // IllegalStateException, in which case nothing is sent.
        intent.putExtra("time", clock.getTracker().time);
        // The debug entry is written only after the broadcast has been handed over, so a throw
        // while reading the clock skips both.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        logger.log(Log.create(Log.Level.debug, CheckoutWarningBroadcaster.class.getSimpleName(), "triggerBroadcastEvent()"));
    }
}
