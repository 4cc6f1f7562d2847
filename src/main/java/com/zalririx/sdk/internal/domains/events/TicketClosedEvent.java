/*
 * A data-free TrackingEvent of type TICKET_CLOSED; the source is always APP and the time is taken
 * from the given ServerTime.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;

public class TicketClosedEvent extends TrackingEvent {

    private static final TrackingEventType ticketClosedType = TrackingEventType.TICKET_CLOSED;

    public TicketClosedEvent(ServerTime actionRequest) {
        super(ticketClosedType, TrackingEventSource.APP, actionRequest);
    }
}
