/*
 * Exposes one tracker's identity, elapsed and start time, community, tickets, state, start station
 * and external key-value data, as handed to JourneyTracking.Listener in onTracking and
 * onTrackingIdle. The two add methods record ticket opened and ticket closed events against this
 * tracker.
 */
package com.zalririx.sdk.api.services.tracking;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;

import java.util.List;
import java.util.Map;

public interface Tracker {

    TrackerId getTrackerId();

    Duration getTrackerElapsedTime();

    Instant getTrackerStartTime();

    CommunityId getCommunityId();

    List<Ticket> getTickets();

    void addTicketOpenedEvent();

    void addTicketClosedEvent();

    TrackerState getTrackerState();

    Station getStartStation();

    Map<String, String> getExternalData();
}
