package com.zalririx.sdk.api.domains.journey.v3

/**
 * The public transport route of a leg, in GTFS terms.
 */
interface RouteInfo {
    val agencyId: String
    val agencyName: String?
    val extendedGtfsType: String?
    val gtfsType: String
    val name: String
    val shortName: String?
}
