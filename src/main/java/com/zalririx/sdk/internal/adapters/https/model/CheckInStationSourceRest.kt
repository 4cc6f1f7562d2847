/*
 * Groups two flat request models that copy check-in evidence from the domain CheckInStationSource:
 * a timed GPS position with its accuracy, or a timed beacon sighting. Each is built through its
 * companion fromDomain, which never sets type, so type keeps its fixed default tag.
 */
package com.zalririx.sdk.internal.adapters.https.model

import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.CheckInStationSource

class CheckInStationSourceRest {
    data class Position internal constructor(
        val timestamp: Instant,
        val position: GeoJsonPoint,
        val accuracy: Float,
        val type: String = "position"
    ) {
        companion object {
            fun fromDomain(domain: CheckInStationSource.Position) = Position(
                timestamp = domain.timestamp,
                position = domain.position,
                accuracy = domain.accuracy
            )
        }
    }

    data class Beacon internal constructor(
        val timestamp: Instant,
        val uuid: String,
        val major: Int,
        val minor: Int,
        val type: String = "beacon"
    ) {
        companion object {
            /**
             * Flattens the nested domain beacon into separate uuid, major and minor fields.
             */
            fun fromDomain(domain: CheckInStationSource.Beacon) = Beacon(
                timestamp = domain.timestamp,
                uuid = domain.beacon.uuid,
                major = domain.beacon.major,
                minor = domain.beacon.minor
            )
        }
    }
}
