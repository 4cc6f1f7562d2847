/*
 * Station lookups built on Retrofit types: each method takes a Callback for its result and also
 * returns a non-null Call. The lookups cover a single station by id, stations near a GeoJsonPoint,
 * a paged search within one community, and the lookup configuration.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalririx.sdk.api.domains.GeoJsonPoint;
import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.internal.domains.StationLookupConfiguration;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public interface StationApi {

    @NonNull
    Call<Station> getStation(@NonNull String stationId, Callback<Station> stationCallback);



    /**
     * Find the stations nearest to a given position.
     */
    @NonNull
    Call<List<Station>> findNearbyStations(
            @NonNull GeoJsonPoint userLocation,
            @NonNull StationFilter stationFilter,
            Callback<List<Station>> listCallback);



    /**
     * Takes no query input, only the callback, which receives a StationLookupConfiguration.
     */
    @NonNull
    Call<StationLookupConfiguration> getStationLookupConfiguration(
            Callback<StationLookupConfiguration> listCallback
    );


    /**
     * Search the stations of a community, by page size and offset.
     */
    @NonNull
    Call<List<Station>> searchStations(
            @NonNull String communityId,
            @Nullable Integer stationSize,
            @Nullable Integer offset,
            StationFilter stationFilter,
            Callback<List<Station>> listCallback
    );


}
