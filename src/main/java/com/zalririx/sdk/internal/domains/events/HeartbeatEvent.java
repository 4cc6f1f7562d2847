/*
 * A data-free TrackingEvent of type HEARTBEAT; the caller picks its source, and its time comes
 * from the given ServerTime through the superclass.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;

public class HeartbeatEvent extends TrackingEvent {

    private static final TrackingEventType heartbeatType = TrackingEventType.HEARTBEAT;

    public HeartbeatEvent(TrackingEventSource source, ServerTime actionRequest) {
        super(heartbeatType, source, actionRequest);
    }
}
