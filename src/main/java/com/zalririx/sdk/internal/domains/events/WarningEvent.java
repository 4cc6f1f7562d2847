/*
 * A data-free TrackingEvent of type WARNING, always sourced from APP, with its time taken from the
 * given ServerTime.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;

public class WarningEvent extends TrackingEvent {

    private static final TrackingEventType warningType = TrackingEventType.WARNING;

    public WarningEvent(ServerTime actionRequest) {
        super(warningType, TrackingEventSource.APP, actionRequest);
    }
}
