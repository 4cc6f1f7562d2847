/*
 * Posts batches of tracking events for one tracker through the Retrofit instance bound as
 * "authorizedV1". Each method runs synchronously: it executes the call on the calling thread and
 * wraps the Retrofit Response in an HttpSynchronousResponse. postEvents targets eventBatches, and
 * postEventsChecked targets lateEventBatches.
 */
package com.zalririx.sdk.http.api

import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.HttpSynchronousResponse
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

class TrackingEventClient @Inject constructor(@Named("authorizedV1") authorizedV1: Retrofit) :
    TrackingEventApi {

    /**
     * The bodies suppress the wildcard Kotlin writes for List<TrackingEvent>: Retrofit refuses
     * wildcard parameter types.
     */
    interface TrackingApi {

        /**
         * The whole list goes out as one request body, encoded by whatever converter the Retrofit
         * instance has.
         */
        @POST("users/me/trackers/{trackerId}/eventBatches")
        fun postEventBatch(
            @Path("trackerId") trackerId: String,
            @Body trackingEvent: List<@JvmSuppressWildcards TrackingEvent>
        ): Call<ResponseBody>

        @POST("users/me/trackers/{trackerId}/lateEventBatches")
        fun postLateEventBatch(
            @Path("trackerId") trackerId: String,
            @Body trackingEvent: List<@JvmSuppressWildcards TrackingEvent>
        ): Call<ResponseBody>

    }

    private val api: TrackingApi = authorizedV1.create(TrackingApi::class.java)

    @Throws(IOException::class)
    override fun postEvents(
        trackerId: TrackerId,
        trackingEvents: List<TrackingEvent>
    ): HttpSynchronousResponse<ResponseBody> = HttpSynchronousResponse(
        api.postEventBatch(trackerId.value(), trackingEvents).execute()
    )

    /**
     * This is identical to postEvents except that it targets the lateEventBatches path.
     */
    @Throws(IOException::class)
    override fun postEventsChecked(
        trackerId: TrackerId,
        trackingEvents: List<TrackingEvent>
    ): HttpSynchronousResponse<ResponseBody> = HttpSynchronousResponse(
        api.postLateEventBatch(trackerId.value(), trackingEvents).execute()
    )

}
