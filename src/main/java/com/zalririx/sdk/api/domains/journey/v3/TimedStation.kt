package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant

/**
 * A station of a public transport leg with the times the traveller arrived and left; the first
 * station has no arrival and the last no departure.
 */
interface TimedStation {
    val stationId: String
    val stationName: String
    val arriveAt: Instant?
    val departAt: Instant?
    val location: GeoJsonPoint?
    val scheduledArriveAt: Instant?
    val scheduledDepartAt: Instant?
}
