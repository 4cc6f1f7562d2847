/*
 * Filters incoming positions after a checkout time and, once enough distinct positions have
 * arrived, signals a close through a TrackingListener. Each apply() call drops events that are too
 * old or too inaccurate, records the position as a Coordinate in an insertion-ordered set,
 * forwards the event, and then acts on the configured TrackerCloseStrategy. The set is the only
 * mutable state, and every access to it holds its lock, so events arriving on several threads are
 * counted one at a time.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.community.monitor.geometry.Latitude;
import com.zalririx.sdk.community.monitor.geometry.Longitude;
import com.zalririx.sdk.location.position.PositionProvider;
import com.zalririx.sdk.internal.domains.DataEvent;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerCloseStrategy;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CloseStrategyPositionListener extends PositionProvider {
    private final TrackingListener listener;
    private final Instant checkoutTime;
    /**
     * Largest accepted accuracy value, inclusive: 100 passes and 101 is dropped.
     */
    private final int maxAccuracy = 100;
    private final TrackerCloseStrategy trackerCloseStrategy;

    private final TrackingSession serverClock;

    /**
     * Number of distinct coordinates that triggers the close handling in apply().
     */
    private final int minPositions = 3;
    /**
     * Coordinate compares by latitude and longitude, so a repeated position does not raise the
     * size of this set.
     */
    private Set<Coordinate> coordinates;

    public CloseStrategyPositionListener(TrackingListener listener,
                                  Instant checkoutTime,
                                  TrackerCloseStrategy trackerCloseStrategy,
                                  TrackingSession serverClock) {
        super();
        this.listener = listener;
        this.checkoutTime = checkoutTime;
        this.trackerCloseStrategy = trackerCloseStrategy;
        this.serverClock = serverClock;
        this.coordinates = new LinkedHashSet<>();
    }

    @Override
    public void apply(PositionEvent positionEvent) {
        // Validation, insertion, forwarding and the size check run under one lock, so the size
        // read after an add reflects that add and no other thread's.
        synchronized (coordinates) {
            if (!isValidPosition(positionEvent)) {
                return;
            }

            coordinates.add(new Coordinate(Latitude.of(positionEvent.getLatitude()), Longitude.of(positionEvent.getLongitude())));
            listener.onPositionEvent(positionEvent);

            switch (trackerCloseStrategy) {
                case SDK_DRIVEN:
                    // Fires on the third distinct coordinate and again on every valid event after
                    // it, so requestClose() may be called repeatedly.
                    boolean closeTrigger = coordinates.size() >= minPositions;
                    if (closeTrigger) {
                        listener.requestClose();
                    }
                    break;
                case BACKEND_DRIVEN:
                    // Exact comparison: the data event is sent while the set holds three
                    // coordinates, and it stops once a fourth distinct one is added.
                    if (coordinates.size() == minPositions) {
                        listener.onDataEvent(
                                new DataEvent(TrackingEventSource.APP,
                                        serverClock.getTracker(),
                                        "backendDriven_closeStrategy",
                                        new JsonObject())
                        );
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public PositioningAccuracyLevel getAccuracyLevel() {
        return PositioningAccuracyLevel.HIGH;
    }

    private boolean isValidPosition(PositionEvent positionEvent) {
        // isAfter is strict, so an event stamped exactly at checkoutTime is rejected.
        return positionEvent.getTimestamp().isAfter(checkoutTime) &&
               positionEvent.getAccuracy() <= maxAccuracy;
    }

}
