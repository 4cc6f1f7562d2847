/*
 * A public transport leg, which adds route info and a list of timed stations to the leg type.
 */
package com.zalririx.sdk.api.domains.journey.v3

interface JourneyPTLeg : JourneyLeg {
    override val type: JourneyLegType

    val routeInfo: RouteInfo
    val stations: List<TimedStation>
}
