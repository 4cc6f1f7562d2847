/*
 * Implements the BeOut port over Retrofit. The authorized Retrofit instance builds a BeOutApi
 * proxy once per port. Each fetch issues a GET to v2/trackers/{trackerId}/beOutStatus. The
 * response is deserialized into BeOutStatusRest, which already implements
 * BeOutNotificationPayload, so it is returned without mapping, and exceptions from the call reach
 * the caller.
 */
package com.zalririx.sdk.internal.services.beout

import androidx.annotation.Keep

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.beout.BeOutInOutStatus
import com.zalririx.sdk.api.services.beout.BeOutNotificationPayload
import com.zalririx.sdk.api.services.tracking.domain.TrackerId

import java.io.IOException

import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

internal class BeOutServicePortImpl(authorized: Retrofit) : BeOutServicePort {

    private val api: BeOutApi = authorized.create(BeOutApi::class.java)

    interface BeOutApi {
        @GET("v2/trackers/{trackerId}/beOutStatus")
        suspend fun fetchBeOutStatus(@Path("trackerId") trackerId: String): BeOutStatusRest
    }

    @Throws(IOException::class)
    override suspend fun fetchBeOutNotificationPayload(trackerId: String): BeOutNotificationPayload {
        // Retrofit substitutes trackerId into the path segment through @Path.
        return api.fetchBeOutStatus(trackerId)
    }

    data class BeOutStatusRest(
        @Keep override val status: BeOutInOutStatus,
        @Keep override val updatedAt: Instant,
        @Keep override val countdownDuration: Duration,
        @Keep override val trackerId: TrackerId,
        @Keep override val userId: String
    ) : BeOutNotificationPayload
}
