/*
 * Maps checkout reason strings from JSON to JourneyCheckoutReason, for use as an enum parser.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckoutReason

internal object JourneyCheckoutReasonParser : (String?) -> JourneyCheckoutReason {
    /**
     * Matching is exact and case-sensitive: null or any unlisted string, such as "BeOut", yields
     * UNKNOWN rather than an error.
     */
    override fun invoke(input: String?): JourneyCheckoutReason = when (input) {
        "trackingIdle" -> JourneyCheckoutReason.TRACKING_IDLE
        "backendAutoClose" -> JourneyCheckoutReason.BACKEND_AUTO_CLOSE
        "beOut" -> JourneyCheckoutReason.BE_OUT
        "userAction" -> JourneyCheckoutReason.USER_ACTION
        else -> JourneyCheckoutReason.UNKNOWN
    }
}
