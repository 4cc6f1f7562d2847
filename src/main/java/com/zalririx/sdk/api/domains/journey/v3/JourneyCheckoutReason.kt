package com.zalririx.sdk.api.domains.journey.v3

/**
 * What ended the journey.
 */
enum class JourneyCheckoutReason {
    TRACKING_IDLE,
    BACKEND_AUTO_CLOSE,
    BE_OUT,
    USER_ACTION,
    UNKNOWN
}
