package com.zalririx.sdk.api.services.beout

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.TrackerId

/**
 * The be-out status of a tracker, as polled or pushed: the countdown to the check-out starts at
 * [updatedAt] and lasts [countdownDuration].
 */
interface BeOutNotificationPayload {
    val status: BeOutInOutStatus
    val updatedAt: Instant
    val countdownDuration: Duration
    val trackerId: TrackerId
    val userId: String

    companion object
}
