package com.zalririx.sdk.api.domains.journey.v3

/**
 * Whether a leg is travelled by public transport ("PT") or not ("NonPT").
 */
enum class JourneyLegType {
    PT,
    NON_PT
}
