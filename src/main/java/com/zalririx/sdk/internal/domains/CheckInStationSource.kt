/*
 * Groups the two kinds of check-in station source: a GeoJSON position fix with its accuracy, or a
 * scanned beacon. Each kind is a data class extending AbstractCheckInStationSource that carries a
 * timestamp and reports a fixed CheckInStationSourceType.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant

class CheckInStationSource {

    data class Position(
        override val timestamp: Instant,

        val position: GeoJsonPoint,

        val accuracy: Float
    ) : AbstractCheckInStationSource() {
        override val type: CheckInStationSourceType
            get() = CheckInStationSourceType.POSITION
    }

    /**
     * The beacon field uses the fully qualified scan type because, inside this class, the simple
     * name Beacon would refer to this class itself.
     */
    data class Beacon(
        override val timestamp: Instant,

        val beacon: com.zalririx.sdk.beacon.scan.Beacon
    ) : AbstractCheckInStationSource() {
        override val type: CheckInStationSourceType
            get() = CheckInStationSourceType.BEACON
    }
}
