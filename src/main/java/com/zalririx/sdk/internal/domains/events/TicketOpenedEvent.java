/*
 * A data-free TrackingEvent of type TICKET_OPENED; the source is always APP and the time is taken
 * from the given ServerTime.
 */
package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;

public class TicketOpenedEvent extends TrackingEvent {

    private static final TrackingEventType ticketOpenedType = TrackingEventType.TICKET_OPENED;

    public TicketOpenedEvent(ServerTime actionRequest) {
        super(ticketOpenedType, TrackingEventSource.APP, actionRequest);
    }
}
