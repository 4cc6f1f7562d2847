/*
 * Declares a suspending fetch of a tracker's BeOut notification payload, which may throw
 * IOException, plus a status holder with an optional planned time.
 */
package com.zalririx.sdk.internal.services.beout

import androidx.annotation.Keep

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.beout.BeOutNotificationPayload

import java.io.IOException

interface BeOutServicePort {
    @Throws(IOException::class)
    suspend fun fetchBeOutNotificationPayload(trackerId: String): BeOutNotificationPayload

    data class BeOutStatus(@Keep private var beOutPlannedTime: Instant?)
}
