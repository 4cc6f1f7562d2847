/*
 * Sends an in-process broadcast with action com.zalririx.TRACKING_IDLE whose "reasons" extra holds
 * the given set of idle reasons.
 */
package com.zalririx.sdk.activity.monitor;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import java.util.EnumSet;

import javax.inject.Inject;

public class TrackingIdleBroadcaster {

    private Context context;

    @Inject
    public TrackingIdleBroadcaster(Context context) {
        this.context = context;
    }

    public void broadcastIdle(EnumSet<JourneyTracking.TrackingIdleReason> trackingIdleReasons) {
        Intent intent = new Intent("com.zalririx.TRACKING_IDLE");
        // EnumSet is Serializable, so the set is stored as a serializable extra, and receivers
        // read it back under the key "reasons".
        intent.putExtra("reasons", trackingIdleReasons);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
