package com.zalririx.sdk.api.domains.journey.v3

/**
 * How a leg outside public transport is travelled.
 */
enum class NonPTTransportType {
    PEDESTRIAN,
    CAR,
    UNKNOWN
}
