package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.domains.Instant

/**
 * Common base of the check-in station sources: when the station was found, and how.
 */
abstract class AbstractCheckInStationSource {
    abstract val timestamp: Instant

    abstract val type: CheckInStationSourceType
}

enum class CheckInStationSourceType {
    POSITION,
    BEACON
}
