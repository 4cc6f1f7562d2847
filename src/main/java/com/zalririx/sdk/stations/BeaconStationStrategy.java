/*
 * Turns beacon scan events into station lookups. start fetches the lookup configuration, and only
 * a successful response with at least one beacon UUID registers the scan listener and starts
 * monitoring those UUIDs. Each scan event either re-dates and re-emits the cached result when the
 * same beacon is seen again, or sends one search at a time for a new beacon once the cached result
 * is older than maxAge. Results and errors go to the StationsCallback, which must be set before
 * events arrive because it is called without a null check. stop clears the cached beacon and
 * result and unregisters the listener.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.core.ZalririxSdkException;
import com.zalririx.sdk.http.api.StationApi;
import com.zalririx.sdk.http.api.StationFilter;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.beacon.scan.Beacon;
import com.zalririx.sdk.beacon.scan.BeaconListener;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.passes.CommunityIdsCallback;
import com.zalririx.sdk.internal.domains.BeaconScanEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.StationLookupConfiguration;
import com.zalririx.sdk.internal.services.device.ForegroundAware;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeaconStationStrategy implements StationCacheDefaults, CommunityIdsCallback {
    private StationApi stationsApi;
    private BeaconMonitor beaconScanner;
    private StationsCallback callback;
    private ForegroundAware deviceStatus;
    private TimedStationsWithBeacon lastResult;
    private Beacon lastBeacon;
    private Clock clock;
    /**
     * Keeps searches from overlapping. An event claims it with compareAndSet(false, true), and it
     * is released either when the event ends up sending nothing or in the response or failure
     * handler of the search.
     */
    private AtomicBoolean requestInFlight = new AtomicBoolean(false);
    private final LogWriter logger;
    /**
     * Replaced by onCommunityIds; each search uses whatever filter is current when it is sent.
     */
    private StationFilter communityFilter = new StationFilter();

    final BeaconListener beaconScanListener = new BeaconListener() {
        @Override
        public void apply(BeaconScanEvent scanEvent) {
            // Background events are dropped before any cached state is read or changed.
            if (!deviceStatus.isInForeground()) {
                logger.log(Log.create(Log.Level.warn,
                        "StationsByBeaconStrategy",
                        "requestNearbyStations() should not be called when app is in background, " + "request ignored"));
                return;
            }
            Beacon beacon = scanEvent.getFirstBeacon();
            logger.log(Log.create(Log.Level.debug,
                    "StationsByBeaconStrategy",
                    "Got beacon scan event " + (beacon == null ? "null" : beacon.toString())));
            // Same beacon as last time with a cached result: there is no network call, and the
            // cached stations are re-dated to now, which also restarts the maxAge window that
            // canRequest checks. This branch does not look at requestInFlight.
            if (lastResult != null && beacon != null && beacon.isSameBeacon(lastBeacon)) {
                lastBeacon = beacon;
                lastResult = lastResult.withDate(clock.now());

                callback.onBeaconStations(lastResult);
            } else if (!requestInFlight.compareAndSet(false, true)) {
                logger.log(Log.create(Log.Level.debug,
                        "StationsByBeaconStrategy",
                        "requestNearbyStations() already in progress, will return"));
            } else if (beacon == null || !canRequest()) {
                logger.log(Log.create(Log.Level.debug, "StationsByBeaconStrategy", "onEvent() NO stations requested!"));
                requestInFlight.getAndSet(false);
            } else {
                requestNearbyStations(beacon);
            }

        }
    };

    public BeaconStationStrategy(BeaconMonitor manager, StationApi stationsApi, ForegroundAware deviceStatus, Clock clock, LogWriter logger) {
        this.beaconScanner = manager;
        this.stationsApi = stationsApi;
        this.deviceStatus = deviceStatus;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * Scanning starts only after the configuration call succeeds, so no scan events reach this
     * class before then.
     */
    public void start(){
        logger.log(Log.create(Log.Level.info, "StationsByBeaconStrategy", "start"));
        fetchLookupConfiguration();
    }

    /**
     * Only this listener is unregistered; monitoring is not told to stop, and requestInFlight is
     * left for any pending response to release.
     */
    public void stop(){
        logger.log(Log.create(Log.Level.info, "StationsByBeaconStrategy", "stop"));

        lastBeacon = null;
        lastResult = null;
        this.beaconScanner.unregister(beaconScanListener);
    }

    /**
     * True when nothing is cached or the cached result is strictly older than maxAge (15000 ms);
     * an age of exactly 15000 ms still blocks a request.
     */
    private boolean canRequest() {
        return lastResult == null || clock.now().toEpochMilli() - lastResult.getDate().toEpochMilli() > maxAge.toMillis();
    }
    private void requestNearbyStations(final Beacon beacon) {
        logger.log(Log.create(Log.Level.info, "StationsByBeaconStrategy", "requestNearbyStations()"));
        // Recorded before the response arrives, so the next event compares against this beacon
        // even while the search is pending or if it fails.
        lastBeacon = beacon;
        this.stationsApi.searchStations(beacon.getUuid(),
                beacon.getMajor(),
                beacon.getMinor(),
                communityFilter, new Callback<List<Station>>() {
                    @Override
                    public void onResponse(Call<List<Station>> call, Response<List<Station>> response){
                        // On success the result is stamped with the response time and cached so
                        // the same-beacon branch can reuse it; response.body() must not be null,
                        // since the constructor rejects null.
                        if (response.isSuccessful()) {
                            lastResult = new TimedStationsWithBeacon(clock.now(), response.body(), beacon);
                            callback.onBeaconStations(lastResult);
                        } else {
                            logger.log(Log.create(Log.Level.error, "StationsByBeaconStrategy", "onResponse() Could not fetch stations by beacon"));

                            callback.onError(new ZalririxSdkException(response.message()));
                        }

                            // Released after the callback has run, on both the success and the
                            // error path.
                            requestInFlight.getAndSet(false);

                    }

                    @Override
                    public void onFailure(Call<List<Station>> call, Throwable t) {
                        logger.log(Log.create(Log.Level.error, "StationsByBeaconStrategy", "onFailure() Could not fetch stations by beacon", t));
                        callback.onError(new ZalririxSdkException(t));

                            // Released on transport failure as well; lastResult keeps the previous
                            // result, while lastBeacon already holds the beacon of this failed
                            // search.
                            requestInFlight.getAndSet(false);
                    }
                });
    }
    private void fetchLookupConfiguration() {
        logger.log(Log.create(Log.Level.info,
                "StationsByBeaconStrategy",
                "fetchStationLookupConfigurationAndStartLookup()"));
        this.stationsApi.getStationLookupConfiguration(new Callback<StationLookupConfiguration>(){

            @Override
            public void onResponse(Call<StationLookupConfiguration> call, Response<StationLookupConfiguration> response) {
                if (response.isSuccessful()) {
                    StationLookupConfiguration stationLookupConfiguration = response.body();
                    // A missing or empty UUID list leaves the listener unregistered, so no beacon
                    // lookups happen until start is called again.
                    if (stationLookupConfiguration.getBeaconUuids() != null && stationLookupConfiguration.getBeaconUuids().size() > 0) {
                        beaconScanner.register(beaconScanListener);
                        beaconScanner.startMonitoring(stationLookupConfiguration.getBeaconUuids());
                    }
                } else {
                    // Failures are only logged; this class does not retry the configuration
                    // request.
                    logger.log(Log.create(Log.Level.error,
                            "StationsByBeaconStrategy",
                            "onResponse() Failed to fetch station lookup configuration: " +
                                    response.message()));
                }
            }

            @Override
            public void onFailure(Call<StationLookupConfiguration> call, Throwable t) {
                logger.log(Log.create(Log.Level.error,
                        "StationsByBeaconStrategy",
                        "onResponse() Failed to fetch station lookup configuration: " +
                                t.getMessage()));
            }
        });
    }

    public void setCallback(StationsCallback probedCallback){
        this.callback=probedCallback;
    }
    @Override
    public void onCommunityIds(List<? extends CommunityId> ids) {
        // The filter records only whether any community ids exist; the ids themselves are not
        // passed on.
        this.communityFilter = new StationFilter(ids.size() > 0);
    }
}
