/*
 * Serves station lookups from three Retrofit instances. The lookup configuration comes through
 * "authorizedV1", beacon searches through "authorizedV2", and nearby stations and single stations
 * through "authorizedV3". Each public method builds a call, enqueues it with the caller's Retrofit
 * Callback and returns that same Call. The caller can then cancel it, but cannot execute or
 * enqueue it again. Because the class is internal, it is visible only within its module.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.internal.domains.StationLookupConfiguration
import javax.inject.Named
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

internal class StationClient(
    @Named("authorizedV3") authorizedV3: Retrofit,
    @Named("authorizedV2") authorizedV2: Retrofit,
    @Named("authorizedV1") authorizedV1: Retrofit
) : StationApi {

    interface LookupConfigApi {
        @GET("users/me/stationLookupConfiguration")
        fun getLookupConfiguration(): Call<StationLookupConfiguration>
    }

    interface BeaconApi {

        @GET("stations/beacon")
        fun getBeaconStations(
            @Query("uuid") uuid: String,
            @Query("major") major: Int,
            @Query("minor") minor: Int,
            @Query("userWithCommunities") userWithCommunities: Boolean?
        ): Call<List<Station>>
    }

    interface StationRestApi {

        /**
         * The coordinates travel as request headers, not query parameters, and Retrofit writes
         * each Double with its string form.
         */
        @GET("stations/nearby")
        fun getNearbyStations(
            @Header("Longitude") lon: Double,
            @Header("Latitude") lat: Double,
            @Query("userWithCommunities") userWithCommunities: Boolean?
        ): Call<List<Station>>

        @GET("stations/{station_id}")
        fun getStation(@Path("station_id") stationId: String): Call<Station>
    }

    private val configApi: LookupConfigApi = authorizedV1.create(LookupConfigApi::class.java)
    private val beaconApi: BeaconApi = authorizedV2.create(BeaconApi::class.java)
    private val stationApi: StationRestApi = authorizedV3.create(StationRestApi::class.java)

    override fun searchStations(
        uuid: String, major: Int?, minor: Int?,
        filter: StationFilter, callback: Callback<List<Station>>
    ): Call<List<Station>> {

        // major and minor must be non-null. With !!, a null value throws NullPointerException
        // before any request is built.
        return getBeaconStations(uuid, major!!, minor!!, filter, callback)
    }

    override fun findNearbyStations(
        position: GeoJsonPoint, flag: StationFilter, callback: Callback<List<Station>>
    ): Call<List<Station>> {
        // GeoJSON stores points as [longitude, latitude]. For coordinates [13.4, 52.5], the
        // request sends Longitude 13.4 and Latitude 52.5.
        val call = stationApi.getNearbyStations(
            position.coordinates()[0], position.coordinates()[1], flag.userHasAdditionalCommunity
        )
        call.enqueue(callback)
        return call
    }

    /**
     * This method is public but not part of StationApi, so it is reachable directly by code
     * holding a StationClient, with non-null major and minor.
     */
    fun getBeaconStations(
        beaconUUID: String,
        major: Int,
        minor: Int,
        flag: StationFilter,
        callback: Callback<List<Station>>
    ): Call<List<Station>> {
        val call =
            beaconApi.getBeaconStations(beaconUUID, major, minor, flag.userHasAdditionalCommunity)
        // The call is enqueued before it is returned, so a caller that cancels it may do so after
        // the request has already started.
        call.enqueue(callback)
        return call
    }

    override fun getStation(
        stationId: String, callback: Callback<Station>
    ): Call<Station> {
        // stationId is path-encoded into stations/{station_id}.
        val call = stationApi.getStation(stationId)
        call.enqueue(callback)
        return call
    }

    override fun getStationLookupConfiguration(callback: Callback<StationLookupConfiguration>): Call<StationLookupConfiguration> {
        val call = configApi.getLookupConfiguration()
        call.enqueue(callback)
        return call
    }
}
