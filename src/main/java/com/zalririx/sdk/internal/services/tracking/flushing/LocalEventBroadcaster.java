package com.zalririx.sdk.internal.services.tracking.flushing;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

/**
 * We need to synchronise published result events to SDK consumers. This is done with a local broadcast, restricted to the local app process.
 */
public final class LocalEventBroadcaster implements EventBroadcaster {

    private final LocalBroadcastManager localBroadcastManager;

    /**
     * The manager is obtained once per broadcaster from the given context and reused for every
     * send.
     */
    public LocalEventBroadcaster(final Context appContext) {
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
    }

    @Override
    public final void send(final String eventName, final TrackerId trackerId) {
        // The event name becomes the intent action, so it must match an action in
        // EventFilters.createFilter() for registered receivers to get it.
        final Intent intent = new Intent(eventName);
        // The tracker id is carried as its string form; a null trackerId throws here.
        intent.putExtra("com.zalririx.sdk.extras.TRACKER_ID", trackerId.toString());
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public final void send(final String eventName, final int errorCode) {
        final Intent intent = new Intent(eventName);
        intent.putExtra("com.zalririx.sdk.extras.TRACKER_ERROR_CODE", errorCode);
        localBroadcastManager.sendBroadcast(intent);
    }

}
