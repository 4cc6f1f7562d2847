/*
 * Requests nearby stations from position updates. start registers a listener with the position
 * controller asking for high accuracy. A position event sends a search when the device has moved
 * more than 100 m from the last accepted position, or when the last request is older than maxAge.
 * Requests are sent only in the foreground, and results are stamped with the response time and
 * forwarded to the StationsCallback, which must be set before events arrive. A failed request
 * clears the position and time state so the next event searches again, and stop unregisters the
 * listener and clears the same state.
 */
package com.zalririx.sdk.stations;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.core.ZalririxSdkException;
import com.zalririx.sdk.http.api.StationApi;
import com.zalririx.sdk.http.api.StationFilter;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.passes.CommunityIdsCallback;
import com.zalririx.sdk.location.position.PositionProvider;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.events.PositionEvent;
import com.zalririx.sdk.internal.services.device.ForegroundAware;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PositionStationStrategy implements StationCacheDefaults, CommunityIdsCallback {
    private final PositionProviderController positionProvider;
    private final StationApi stationsApi;
    private final ForegroundAware deviceStatus;
    private final Clock clock;
    private final LogWriter logger;
    /**
     * Position of the last event that passed the movement or age test, not of the latest event;
     * distance is measured from here.
     */
    PositionEvent lastPosition;
    private StationsCallback callback;
    /**
     * Set only when a request is actually sent, so a request dropped by the foreground check
     * leaves it unchanged.
     */
    private Instant lastRequestTime;
    private StationFilter communityFilter = new StationFilter();
    final PositionProvider positionListener = new PositionProvider() {
        @Override
        public PositioningAccuracyLevel getAccuracyLevel() {
            return PositioningAccuracyLevel.HIGH;
        }

        @Override
        public void apply(PositionEvent positionEvent) {
            // Example: the last accepted position is 80 m away and the last request was 20 s ago,
            // so there is no significant move but the request has expired and a search is sent; at
            // 80 m and 5 s nothing is sent.
            if (isMovedSignificantly(positionEvent, lastPosition) || isRequestExpired()) {
                // Updated before the foreground check inside requestNearbyStations, so an event
                // dropped in the background still becomes the reference point for distance.
                lastPosition = positionEvent;
                logger.log(Log.create(Log.Level.debug, "StationsByPositionStrategy", "onEvent() stations requested!"));
                requestNearbyStations(positionEvent);
            } else {
                logger.log(Log.create(Log.Level.debug, "StationsByPositionStrategy", "onEvent() NO stations requested!"));
            }

        }

        private boolean isMovedSignificantly(PositionEvent newPosition, PositionEvent prevPosition) {
            // With no earlier position, as after start, stop or a failed request, any event counts
            // as a significant move.
            if (prevPosition == null) {
                return true;
            } else {
                float distanceInMeters = newPosition.distanceBetween(prevPosition);
                // The move must be strictly more than 100 m; exactly 100 m is not enough.
                return distanceInMeters > 100.0F;
            }
        }

        private boolean isRequestExpired() {
            // Null means nothing has been sent yet or the state was reset; otherwise the age must
            // exceed maxAge (15000 ms).
            return lastRequestTime == null || clock.now().toEpochMilli() - lastRequestTime.toEpochMilli() > maxAge.toMillis();
        }
    };

    public PositionStationStrategy(PositionProviderController positionProvider, StationApi stationsApi, ForegroundAware deviceStatus, Clock clock, LogWriter logger) {
        this.positionProvider = positionProvider;
        this.stationsApi = stationsApi;
        this.deviceStatus = deviceStatus;
        this.clock = clock;
        this.logger = logger;
    }

    public void stop(){
        logger.log(Log.create(Log.Level.info, "StationsByPositionStrategy", "stop"));
        lastRequestTime = null;
        lastPosition = null;
        this.positionProvider.unregister(positionListener);
    }

    private void requestNearbyStations(final PositionEvent position) {
        if (!deviceStatus.isInForeground()) {
            logger.log(Log.create(Log.Level.warn, "StationsByPositionStrategy", "requestNearbyStations() should not be called when app is in background, request ignored"));
        } else {
            logger.log(Log.create(Log.Level.info, "StationsByPositionStrategy", "requestNearbyStations()"));
            // Stamped when the request is sent, so the age test counts from the request, not from
            // the response.
            lastRequestTime = clock.now();
            stationsApi.findNearbyStations(position.getPosition(), communityFilter,
                    new Callback<List<Station>>() {
                        @Override
                        public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                            if (response.isSuccessful()) {
                                // Position and accuracy come from the triggering event;
                                // response.body() must not be null, since the constructor rejects
                                // it.
                                TimedStationsWithPosition stationsWithPosition =
                                        new TimedStationsWithPosition(clock.now(),
                                                response.body(),
                                                position.getPosition(),
                                                position.getAccuracy());
                                callback.onPositionStations(stationsWithPosition);
                            } else {
                                logger.log(Log.create(Log.Level.error, "StationsByPositionStrategy", "onResponse() Could not fetch nearby stations"));
                                // Clearing both makes the next position event request again,
                                // whatever the distance or age.
                                lastPosition = null;
                                lastRequestTime = null;
                                callback.onError(new ZalririxSdkException(response.message()));
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Station>> call, Throwable t) {
                            logger.log(Log.create(Log.Level.error, "StationsByPositionStrategy", "onFailure() Could not fetch nearby stations", t));

                            lastPosition = null;
                            lastRequestTime = null;
                            callback.onError(new ZalririxSdkException(t));
                        }
                    });
        }
    }

    public void start() {
        logger.log(Log.create(Log.Level.info, "StationsByPositionStrategy", "start"));
        // No configuration is fetched first here; events can arrive as soon as the controller
        // delivers them.
        positionProvider.register(positionListener);
    }


    public void setCallback(StationsCallback probedCallback){
        this.callback=probedCallback;
    }
    @Override
    public void onCommunityIds(List<? extends CommunityId> ids) {
        // Keeps only whether any community ids exist; later requests use the new filter.
        this.communityFilter = new StationFilter(ids.size() > 0);
    }
}
