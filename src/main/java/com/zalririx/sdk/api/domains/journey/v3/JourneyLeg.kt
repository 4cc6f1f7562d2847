package com.zalririx.sdk.api.domains.journey.v3

/**
 * Sealed, so direct subtypes must live in this package and module.
 */
sealed interface JourneyLeg {
    val type: JourneyLegType
}
