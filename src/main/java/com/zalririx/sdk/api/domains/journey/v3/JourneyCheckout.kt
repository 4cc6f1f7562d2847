package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Instant

/**
 * When and why the journey ended; [trackerClosedAt] is set once the tracker is closed.
 */
interface JourneyCheckout {
    val reason: JourneyCheckoutReason
    val timestamp: Instant
    val trackerClosedAt: Instant?
}
