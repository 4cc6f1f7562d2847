/*
 * Answers station lookups from the local database relative to the latest tracking point held by
 * TravelLocationHandler. Each lookup reads that point and asks DatabaseLoadHelper for
 * StationWrapper rows. It then maps every row to a Station with ModelMapper and copies the
 * wrapper's distance across. The two search entry points wrap the blocking lookup in
 * Observable.fromCallable, so the database is read only on subscription, on the IO scheduler, with
 * results delivered on the main scheduler. getClosestStations instead runs on the caller's thread.
 * Starting and stopping location updates is delegated to the same handler.
 */
package ch.quaberen.mobile.android.sdk.station.service;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.station.DistanceComperator;
import ch.quaberen.mobile.android.sdk.station.model.SearchOptions;
import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.station.model.StationWrapper;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.StationDAO;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

@Singleton
public class StationService {

    private final SchedulerWrapper schedulerWrapper;

    private TravelLocationHandler travelLocationHandler;

    protected DatabaseLoadHelper databaseLoadHelper;

    @Inject
    public StationService(TravelLocationHandler travelLocationHandler, DatabaseLoadHelper databaseLoadHelper, SchedulerWrapper schedulerWrapper) {
        this.travelLocationHandler = travelLocationHandler;
        this.databaseLoadHelper = databaseLoadHelper;
        this.schedulerWrapper = schedulerWrapper;
    }

    /**
     * Declared to throw Exception so it fits fromCallable.
     */
    private List<Station> fetchFilteredStations(String query) throws Exception {
        return getStationListFiltered(query);
    }

    private List<Station> fetchStationsBySearch(SearchOptions options) throws Exception {
        return getStationsBySearchOptions(options);
    }

    @Deprecated  //obsolete
    private List<Station> getStationListFiltered(String query) {
        List<Station> result = new ArrayList<>();
        TrackingPoint trackingPoint = travelLocationHandler.getLatestTp();
        // The tracking point may be null here; it is passed on unchanged, and the helper decides
        // how distances are filled in that case.
        List<StationWrapper> stationDAOs = databaseLoadHelper.getStationListFiltered(query, trackingPoint);

        if (stationDAOs != null) {
            for (StationWrapper stationWrapper : stationDAOs) {
                StationDAO stationDao = stationWrapper.getStation();

                Station station = ModelMapper.createStationFromDao(stationDao);
                station.setDistanceFromHere(stationWrapper.getDistance());
                result.add(station);
            }
        }
        return result;
    }

    private List<Station> getStationsBySearchOptions(SearchOptions options) {
        List<Station> result = new ArrayList<>();
        TrackingPoint trackingPoint = travelLocationHandler.getLatestTp();
        // Only the search text of the options goes into the query; ordering and the result limit
        // are applied afterwards in memory.
        List<StationWrapper> stationDAOs = databaseLoadHelper.getStationListFiltered(options.searchText, trackingPoint);

        if (stationDAOs != null) {
            for (StationWrapper stationWrapper : stationDAOs) {
                StationDAO stationDao = stationWrapper.getStation();

                Station station = ModelMapper.createStationFromDao(stationDao);
                station.setDistanceFromHere(stationWrapper.getDistance());
                result.add(station);
            }

            //sort by distance
            if (trackingPoint != null && options.orderByDistance) {
                // Sorting comes before truncation, so the limit applies to the sorted order;
                // without a tracking point the database order is kept.
                Collections.sort(result, new DistanceComperator());
            }

            //keep only the first maxResults elements, if necessary
            if (options.maxResults > 0 && result.size() > options.maxResults) {
                // subList returns a view of the full list; with maxResults 5 and 12 matches,
                // stations 0 to 4 are returned, while maxResults 0 keeps all 12.
                result = result.subList(0, options.maxResults);
            }
        }
        return result;
    }

    /**
     * Public and generic so it can be passed to compose: work subscribes on the IO scheduler and
     * emits on the main scheduler supplied by SchedulerWrapper.
     */
    public <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable
                .subscribeOn(schedulerWrapper.getIOScheduler())
                .observeOn(schedulerWrapper.getMainScheduler());
    }

    public List<Station> getClosestStations() {
        List<Station> result = new ArrayList<>();
        TrackingPoint trackingPoint = travelLocationHandler.getLatestTp();
        // Without a known position there is nothing to measure from, so an empty list is returned
        // without querying the database.
        if (trackingPoint == null) {
            return result;
        }
        List<StationWrapper> stationDAOs = databaseLoadHelper.getClosestStations(trackingPoint.getLat(), trackingPoint.getLng());
        if (stationDAOs != null) {
            for (StationWrapper stationWrapper : stationDAOs) {
                StationDAO stationDao = stationWrapper.getStation();

                Station station = ModelMapper.createStationFromDao(stationDao);
                // Rows that map to null or carry a negative distance are dropped, so every
                // returned station has a distance of zero or more.
                if (station != null && stationWrapper.getDistance() >= 0) {
                    station.setDistanceFromHere(stationWrapper.getDistance());
                    result.add(station);
                }
            }
        }
        return result;
    }

    public Observable<List<Station>> getStationsFiltered(String query) {
        // An exception from the lookup reaches subscribers as onError instead of being thrown to
        // the caller.
        return Observable.fromCallable(() -> fetchFilteredStations(query))
                .compose(this::applySchedulers);
    }

    public void requestStationUpdates() {
        travelLocationHandler.requestLocationUpdates();
    }

    public Observable<List<Station>> searchStations(SearchOptions options) {
        // options is captured by the lambda and read only at subscription, so changes made to it
        // before then affect the search.
        return Observable.fromCallable(() -> fetchStationsBySearch(options))
                .compose(this::applySchedulers);
    }

    public void stopStationUpdates() {
        travelLocationHandler.stopLocationUpdates();
    }

}
