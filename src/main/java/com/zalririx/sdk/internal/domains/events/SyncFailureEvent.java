/*
 * A data-free TrackingEvent of type SYNC_FAILURE; its source is fixed to APP and only its time
 * comes from the caller's ServerTime.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;

public class SyncFailureEvent extends TrackingEvent {

    private static final TrackingEventType syncFailureType = TrackingEventType.SYNC_FAILURE;

    public SyncFailureEvent(ServerTime actionRequest) {
        super(syncFailureType, TrackingEventSource.APP, actionRequest);
    }
}
