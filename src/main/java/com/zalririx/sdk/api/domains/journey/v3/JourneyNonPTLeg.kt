package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Instant

/**
 * A leg of travel that is not made with a public transport vehicle.
 */
interface JourneyNonPTLeg : JourneyLeg {
    override val type: JourneyLegType

    val transportType: NonPTTransportType
    /**
     * Times belong to the whole leg, unlike PT legs, which time each station.
     */
    val startTime: Instant
    val endTime: Instant
}
