/*
 * A data-free TrackingEvent of type CLOSED whose source and time both come from the caller, unlike
 * the events here that fix their source to APP.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;

public class CloseEvent extends TrackingEvent {

    private static final TrackingEventType closeType = TrackingEventType.CLOSED;

    public CloseEvent(TrackingEventSource source, ServerTime actionRequest) {
        super(closeType, source, actionRequest);
    }
}
