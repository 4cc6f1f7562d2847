/*
 * Collects position events for journey tracking into a time-bounded list and declares HIGH
 * accuracy. Mocked locations are never stored; they instead ask the state manager for tracking
 * idle with LOCATION_SERVICE_NOT_AVAILABLE. Genuine events are appended and entries older than two
 * minutes before the tracking session's current time are dropped.
 */
package com.zalririx.sdk.internal.services.tracking.journey.listeners;

import androidx.annotation.NonNull;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProvider;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.internal.services.tracking.journey.JourneyContext;
import com.zalririx.sdk.internal.services.tracking.journey.state.JourneyStateManager;

import java.util.LinkedList;

public class PositionListener extends PositionProvider {

    /**
     * Two minutes in milliseconds; the window kept behind the tracking session's current time.
     */
    public final static Duration RETENTION = Duration.ofMillis(120000);

    LinkedList<PositionEvent> positions = new LinkedList<>();

    LogWriter logService;
    TrackingSession serverClock;
    JourneyStateManager journeyStateManager;

    public PositionListener(JourneyContext journeyContext, JourneyStateManager journeyStateManager) {
        this.logService = journeyContext.getLogService();
        this.serverClock = journeyContext.getServerClock();
        this.journeyStateManager = journeyStateManager;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public LinkedList<PositionEvent> getPositions() {
        return positions;
    }

    @Override
    public PositioningAccuracyLevel getAccuracyLevel() {
        return PositioningAccuracyLevel.HIGH;
    }

    @Override
    public void apply(@NonNull PositionEvent positionEvent) {
        if (positionEvent.isLocationMocked()) {
            logService.log(
                    Log.create(Log.Level.warn,
                            "JourneyTracking#PositionListenerImpl",
                            "Receiving mock location. Trying to set TrackingIdleState!"));
            journeyStateManager.setTrackingIdleWithReasons(JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE);
        } else {
            positions.add(positionEvent);
            // remove older positions
            Instant cutoff = serverClock.getTracker().time.subtract(RETENTION);
            // Pruning stops at the first entry not older than the cutoff, so it relies on events
            // arriving in timestamp order; the new event itself is removed if it is already older
            // than the cutoff.
            while (!positions.isEmpty() && positions.getFirst().getTimestamp().isBefore(cutoff))
                positions.removeFirst();
        }
    }
}
