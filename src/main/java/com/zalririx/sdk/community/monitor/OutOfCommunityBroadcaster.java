/*
 * Sends an in-process broadcast with action com.zalririx.OUT_OF_COMMUNITY_WARNING through
 * LocalBroadcastManager, carrying the current tracker's time under the extra "time", then logs a
 * debug line.
 */
package com.zalririx.sdk.community.monitor;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.activity.monitor.CheckoutWarningBroadcaster;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;

public class OutOfCommunityBroadcaster {
    private final Context context;
    private final TrackingSession trackingState;
    private final LogWriter logger;

    public OutOfCommunityBroadcaster(final Context context,
                                     final TrackingSession trackingState,
                                     final LogWriter logger) {
        this.context = context;
        this.trackingState = trackingState;
        this.logger = logger;
    }

    public void broadcastOutOfCommunity() {
        Intent intent = new Intent("com.zalririx.OUT_OF_COMMUNITY_WARNING");
        // Reads the time from the session's tracker at send time, so the session must already hold
        // a tracker when this is called.
        intent.putExtra("time", trackingState.getTracker().time);

        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        // Log entries from here carry the CheckoutWarningBroadcaster tag.
        this.logger.log(Log.create(Log.Level.debug, CheckoutWarningBroadcaster.class.getSimpleName(), "triggerBroadcastEvent()"));
    }

}
