/*
 * Combines the latest beacon and position results into one deduplicated, dated station list and
 * pushes it to registered listeners. The strategies report through StationsCallback, and each
 * report replaces one slot of lastKnown and triggers a fresh merge for every listener. The first
 * registration starts both strategies. Unregistering the last listener or a failing position
 * status stops them and clears the cache, and ENABLED restarts them while listeners remain.
 * getCheckInStationSource maps a station back to the cached lookup that produced it.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.core.ZalririxSdkException;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionStatusListener;
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource;
import com.zalririx.sdk.internal.domains.CheckInStationSource;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.google.android.gms.common.api.ResolvableApiException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StationProviderImpl implements StationProvider, PositionStatusListener, StationsCallback {

    private final LogWriter logger;
    private final BeaconStationStrategy beaconStrategy;
    private final PositionStationStrategy positionStrategy;
    private final Clock clock;
    private final ListenerSet listeners;
    /**
     * Shared by merging, notification and check-in lookup; stopStrategies clears it.
     */
    LastKnownStations lastKnown = new LastKnownStations(null,null);

    public StationProviderImpl( PositionStationStrategy positionStrategy,BeaconStationStrategy beaconStrategy, Clock clock, LogWriter logger) {

        this.logger = logger;
        this.clock = clock;
        this.listeners = new ListenerSet();
        this.positionStrategy = positionStrategy;
        this.beaconStrategy = beaconStrategy;
    }

    @Override
    public PositionStationStrategy getPositionStrategy(){
        return positionStrategy;
    }

    /**
     * Appends stations not yet present, using equals through contains, in first-seen order;
     * duplicates within source are dropped as well.
     */
    private static void addMissingStations(List<Station> source, List<Station> destination) {
        for (Station station : source) {
            if (!destination.contains(station)) {
                destination.add(station);
            }
        }
    }

    // True while the stations are younger than maxAge.
    private boolean isBeaconExpired(TimedStationsWithBeacon stations) {
        return stations == null || stations.getDate().durationTo(clock.now())
                .compareTo(StationCacheDefaults.maxAge) < 0;
    }

    // True while the stations are younger than maxAge.
    private boolean isPositionExpired(TimedStationsWithPosition stations) {
        return stations == null || stations.getDate().durationTo(clock.now())
                .compareTo(StationCacheDefaults.maxAge) < 0;
    }

    /**
     * Returns null only when both slots are empty. Beacon stations come first, then position
     * stations not already included, and each slot counts only while its helper returns true, that
     * is while it is younger than maxAge. Example: a beacon result 5 s old and a position result
     * 20 s old give just the beacon stations; two results older than 15 s give an empty list dated
     * now, not null.
     */
    private TimedStations currentStations(){
        TimedStations stations = null;
        if (!lastKnown.isEmpty()) {
            ArrayList<Station> allStations = new ArrayList<>();
            TimedStationsWithBeacon beacon = lastKnown.getByBeacon();
            if (beacon != null && isBeaconExpired(beacon)) {
                addMissingStations(beacon.getStations(), allStations);
            }
            TimedStationsWithPosition position = lastKnown.getByPosition();
            if (position != null && isPositionExpired(position)) {
                addMissingStations(position.getStations(), allStations);
            }
            stations = new TimedStations(clock.now(), allStations);
        }
        return stations;

    }
    private void notifyListeners() {
        TimedStations stations = currentStations();
        // Iterating over a copy lets listeners register or unregister from inside onStations.
        List<StationListener> snapshot = listeners.snapshot();
        for (StationListener listener : snapshot) {
            notifyListener(stations, listener);
        }
    }


    private void startStrategies() {
        positionStrategy.start();
        beaconStrategy.start();
    }

    private void stopStrategies() {
        positionStrategy.stop();
        beaconStrategy.stop();
        // Clearing the cache means a later register does not receive results from before the stop.
        lastKnown.setByBeacon(null);
        lastKnown.setByPosition(null);
    }

    @Override
    public void register(final StationListener stationListener) {
        if (stationListener == null) {
            logger.log(Log.create(Log.Level.warn,
                    "StationProviderImpl",
                    "register() stationListener can't be null, aborting!"));
            return;
        }
        // The current merge is sent before the listener joins the set; with an empty cache nothing
        // is sent until a strategy reports.
        notifyListener(currentStations(), stationListener);
        listeners.add(stationListener);
        // Starts the strategies on the first listener only. Registering the same listener again
        // keeps one entry but still sends it the current stations, and if it is the only listener
        // the strategies are started again.
        if (listeners.size() == 1) {
            startStrategies();
        }
    }


    private void notifyListener(TimedStations stations, StationListener listener) {
        // Sends nothing when the merge is null (empty cache) or the listener is null.
        if (stations != null && listener != null) {
            listener.onStations(stations);
        }
    }


    @Override
    public void unregister(StationListener stationListener) {
        // Removing a listener that is not registered leaves the set unchanged; if the set is then
        // empty, the strategies are stopped again.
        listeners.remove(stationListener);
        if (listeners.isEmpty()) {
            stopStrategies();
        }
    }

    @Override
    public BeaconStationStrategy getBeaconStrategy() {
        return beaconStrategy;
    }


    @Override
    public void onStatus(PositionProviderStatus status) {
        // Failing states stop both strategies and clear the cache but keep the listeners, so
        // ENABLED can restart them.
        switch (status) {
            case FAILED:
            case DISABLED:
            case NO_PERMISSION:
            case SETTINGS_CHANGE_UNAVAILABLE:
            case RESOLUTION_REQUIRED:
                stopStrategies();
                break;
            case ENABLED:
                // With no listeners nothing is started; the next register does that.
                if (!listeners.isEmpty()) {
                    startStrategies();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ZalririxSdkException error) {
        // Errors from either strategy go to every listener, and the cache is left as it is.
        List<StationListener> listenerList = listeners.snapshot();
        for (StationListener listener : listenerList) {
            listener.onError(error);
        }
    }

    @Override
    public void onResolvableApiException(ResolvableApiException e) {
        // Not handled by the station provider.
    }

    @Override
    public void onBeaconStations(TimedStationsWithBeacon stations) {
        // Replaces only the beacon slot; the position slot is kept and merged in while it is still
        // fresh.
        lastKnown.setByBeacon(stations);
        notifyListeners();
    }

    @Override
    public void onPositionStations(TimedStationsWithPosition stations) {
        lastKnown.setByPosition(stations);
        notifyListeners();
    }

    @Override
    public <S extends AbstractCheckInStationSource> S getCheckInStationSource(Station station) {
        // The beacon result is checked first, so a station found by both lookups yields a beacon
        // source. Freshness is not checked, and null is returned when neither cached list contains
        // the station. The caller chooses S, and because the cast is unchecked, a wrong S fails
        // only where the caller uses the result.
        if(lastKnown.getByBeacon()!=null && lastKnown.getByBeacon().getStations().contains(station)){
            return (S) new CheckInStationSource.Beacon(lastKnown.getByBeacon().getDate(), lastKnown.getByBeacon().getBeacon());
        }else if(lastKnown.getByPosition()!=null && lastKnown.getByPosition().getStations().contains(station)){
            return (S) new CheckInStationSource.Position(lastKnown.getByPosition().getDate(), lastKnown.getByPosition().getPosition(),
                    lastKnown.getByPosition().getAccuracy());

        }
       return null;
    }

    /**
     * A HashSet guarded by locking on the set itself. Listeners are compared with equals and
     * hashCode, and notification order follows HashSet iteration, which is unspecified.
     */
    private class ListenerSet {
        private final Set<StationListener> listenerSet;

        public ListenerSet() {
            this.listenerSet = new HashSet<>();
        }

        public void add(StationListener listener) {
            synchronized(this.listenerSet) {
                this.listenerSet.add(listener);
            }
        }

        public void remove(StationListener listener) {
            synchronized(this.listenerSet) {
                this.listenerSet.remove(listener);
            }
        }

        public int size() {
            synchronized(this.listenerSet) {
                return this.listenerSet.size();
            }
        }

        /**
         * Copies under the lock so callers can iterate without holding it.
         */
        public List<StationListener> snapshot() {
            List<StationListener> list = new ArrayList<>();
            synchronized(this.listenerSet) {
                list.addAll(this.listenerSet);
                return list;
            }
        }

        public boolean isEmpty() {
            synchronized(this.listenerSet) {
                return this.listenerSet == null || this.listenerSet.isEmpty();
            }
        }
    }


}
