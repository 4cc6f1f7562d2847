/*
 * Stores a tracker's events in an EventStore after dropping repeated beacon scans, and reports
 * whether a close event is already stored. addEvent first passes BEACON_SCAN events through the
 * nested BeaconScanFilter, then checks the attached TrackingSession's state, then saves.
 * addCloseEvent goes through that same path. isCloseEventPending reads the stored events back
 * rather than keeping its own flag. setTracker must be called before any add, because addEvent
 * reads the session's state.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.auth.DefaultClock;
import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.beacon.scan.Beacon;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.BeaconScanEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.internal.domains.events.CloseEvent;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

public final class TrackingEventBufferImpl implements TrackingEventBuffer {

    private static final String TAG = "q";

    private final EventStore eventStore;
    private final TrackerId trackerId;
    private final LogWriter logService;
    private final BeaconScanFilter beaconScanFilter;
    /**
     * Set only through setTracker; addEvent dereferences it, so a buffer without a session throws
     * NullPointerException on its first non-filtered event.
     */
    private TrackingSession tracker;

    TrackingEventBufferImpl(final EventStore eventStore, final TrackerId trackerId, final LogWriter logService) {
        super();
        this.eventStore = eventStore;
        this.trackerId = trackerId;
        this.logService = logService;

        // One filter per buffer, so the duplicate check spans every beacon scan of this tracker,
        // timed against the system clock.
        this.beaconScanFilter = new BeaconScanFilter(DefaultClock.INSTANCE);

        logService.log(Log.create(Log.Level.debug, TAG, "new TrackingEventBufferImpl()"));
    }

    @Override
    public void addEvent(final TrackingEvent event) {
        // Only beacon scans are filtered; the cast relies on every event of type BEACON_SCAN being
        // a BeaconScanEvent.
        if (event.getType().equals(TrackingEventType.BEACON_SCAN)) {
            if (!beaconScanFilter.accept((BeaconScanEvent) event)) {
                logService.log(Log.create(Log.Level.debug, TAG, "pushEvent() beacon event ignored"));
                return;
            }
        }
        // A closed tracker only produces an error log here; the event is still saved below.
        if (tracker.getTrackerData().getState().equals(TrackerState.CLOSED)) {
            logService.log(Log.create(Log.Level.error, TAG, "pushEvent() should not be called, tracker is closed!"));
        }
        eventStore.saveEvent(trackerId, event);
    }

    @Override
    public boolean isCloseEventPending() {
        // Integer.MAX_VALUE as the limit makes the query cover every stored event of this tracker,
        // so a CLOSED event anywhere in the store counts as pending.
        boolean closeEventPending = eventStore.getOldestEvents(trackerId, Integer.MAX_VALUE)
                .containsEventType(TrackingEventType.CLOSED);
        logService.log(Log.create(Log.Level.debug, TAG, "isCloseEventPending(): " + closeEventPending));
        return closeEventPending;
    }

    @Override
    public void addCloseEvent(final CloseEvent evt) {
        logService.log(Log.create(Log.Level.debug, TAG, "close()"));
        // The close event gets no special handling: it is subject to the same closed-state check
        // and is stored like any other event.
        addEvent(evt);
    }

    @Override
    public void setTracker(final TrackingSession tracker) {
        this.tracker = tracker;
    }

    /**
     * Lets a beacon scan through only when it reports a different first beacon, or when 60 seconds
     * have passed since the last accepted scan.
     */
    static class BeaconScanFilter {

        private static final Duration beaconTimeout = Duration.ofMillis(60_000);

        private final Clock clock;
        private BeaconScanEvent lastBeaconEvent;

        public BeaconScanFilter(final Clock clock) {
            this.clock = clock;
        }

        /**
         * Synchronized so concurrent callers read and replace lastBeaconEvent consistently. The
         * very first scan is accepted even if it has no beacon, and a scan with no first beacon is
         * rejected after that. Example with beacon A accepted at t=0: A again at 30 s is rejected
         * and the reference stays at t=0; A at 60 s passes the timeout and becomes the new
         * reference; beacon B at 61 s is accepted at once.
         */
        public synchronized boolean accept(final BeaconScanEvent newEvent) {
            if (lastBeaconEvent == null) {
                lastBeaconEvent = newEvent;
                return true;
            } else if (newEvent.getFirstBeacon() == null) {
                return false;
            } else if (!isSameBeacon(newEvent, lastBeaconEvent)) {
                lastBeaconEvent = newEvent;
                return true;
            } else if (isTimedOut()) {
                lastBeaconEvent = newEvent;
                return true;
            } else {
                return false;
            }
        }

        /**
         * From accept, newBeacon is never null, because scans without a first beacon are rejected
         * before this call.
         */
        private boolean isSameBeacon(final BeaconScanEvent newEvent, final BeaconScanEvent lastBeaconEvent) {
            final Beacon newBeacon = newEvent.getFirstBeacon();
            final Beacon oldBeacon = lastBeaconEvent.getFirstBeacon();
            if (newBeacon == null && oldBeacon != null) {
                return false;
            }
            return newBeacon.isSameBeacon(oldBeacon);
        }

        /**
         * Compares the current clock time with the stored scan's own timestamp, not with the new
         * scan's timestamp; a gap of exactly 60,000 ms already counts as timed out.
         */
        private boolean isTimedOut() {
            return (clock.now().toEpochMilli() - lastBeaconEvent.getTimestamp().toEpochMilli())
                    >= beaconTimeout.toMillis();
        }
    }
}
