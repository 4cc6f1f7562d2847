package com.zalririx.sdk.api.domains.journey.v3

/**
 * Not sealed: the REST models in another package (internal.adapters.https.model) implement it.
 */
interface JourneyLeg {
    val type: JourneyLegType
}
