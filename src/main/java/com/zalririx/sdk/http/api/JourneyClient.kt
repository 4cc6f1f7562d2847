/*
 * Reads the current user's journeys through the Retrofit instance bound as "authorized", in two
 * shapes. The plain methods use v3 paths and yield JourneyV3, while the Legacy methods use v1
 * paths and yield Journey. Each relative path carries its own version prefix, so both versions
 * share one Retrofit instance. Every method builds one call, enqueues it with the caller's
 * callback and returns nothing, so callers cannot cancel the request.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.domains.Page
import com.zalririx.sdk.api.domains.journey.Journey
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.PagedHttpCallback
import javax.inject.Named
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class JourneyClient(@Named("authorized") authorized: Retrofit) : JourneyApi {

    interface JourneyRestApi {

        @GET("v3/users/me/journeys")
        fun listJourneysV3(
            @Query("items") items: Int, @Query("after") after: String?
        ): Call<List<JourneyV3>>

        @GET("v3/users/me/journeys/{journeyId}")
        fun getJourneyV3(
            @Path("journeyId") journeyId: String
        ): Call<JourneyV3>

        /**
         * In v3, a tracker lookup has its own path segment, journeyByTrackerId. In v1 it stays
         * inside the journeys collection behind a literal "t:" prefix.
         */
        @GET("v3/users/me/journeyByTrackerId/{trackerId}")
        fun getJourneyV3ByTracker(
            @Path("trackerId") trackerId: String
        ): Call<JourneyV3>

        @GET("v1/users/me/journeys")
        fun listJourneys(
            @Query("items") items: Int, @Query("after") after: String?
        ): Call<List<Journey>>

        @GET("v1/users/me/journeys/{journeyId}")
        fun getJourney(
            @Path("journeyId") journeyId: String
        ): Call<Journey>

        /**
         * The tracker id is path-encoded and placed after "t:". For a tracker id abc, the request
         * goes to v1/users/me/journeys/t:abc.
         */
        @GET("v1/users/me/journeys/t:{trackerId}")
        fun getJourneyByTracker(
            @Path("trackerId") trackerId: String
        ): Call<Journey>
    }

    override fun getJourneys(
        page: Page, callback: PagedHttpCallback<JourneyV3>
    ) {
        // items is always sent because it is a non-null Int. A null after is dropped from the
        // query, which is the case for a first page.
        api.listJourneysV3(page.items(), page.after()).enqueue(callback)
    }

    /**
     * The property is declared after getJourneys but is still initialized during construction,
     * before any method can run.
     */
    private val api: JourneyRestApi = authorized.create(JourneyRestApi::class.java)

    override fun getJourney(
        journeyId: String, callback: HttpCallback<JourneyV3>
    ) {
        api.getJourneyV3(journeyId).enqueue(callback)
    }

    override fun getJourneyByTracker(
        trackerId: TrackerId, callback: HttpCallback<JourneyV3>
    ) {
        api.getJourneyV3ByTracker(trackerId.value()).enqueue(callback)
    }

    override fun getLegacyJourneys(
        page: Page, callback: PagedHttpCallback<Journey>
    ) {
        // Named arguments map the Page fields the same way as the v3 listing, only against the v1
        // collection.
        api.listJourneys(items = page.items(), after = page.after()).enqueue(callback)
    }

    override fun getLegacyJourney(
        journeyId: String, callback: HttpCallback<Journey>
    ) {
        api.getJourney(journeyId).enqueue(callback)
    }

    override fun getLegacyJourneyByTracker(
        trackerId: TrackerId, callback: HttpCallback<Journey>
    ) {
        api.getJourneyByTracker(trackerId.value()).enqueue(callback)
    }
}
