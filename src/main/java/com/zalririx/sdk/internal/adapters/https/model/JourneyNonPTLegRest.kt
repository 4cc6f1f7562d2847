/*
 * Holds a NonPT leg: its type, its start and end Instants and its transport type. It is both a
 * JourneyLegRest and a JourneyNonPTLeg.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.JourneyLegType
import com.zalririx.sdk.api.domains.journey.v3.JourneyNonPTLeg
import com.zalririx.sdk.api.domains.journey.v3.NonPTTransportType

@Keep
internal data class JourneyNonPTLegRest(
    @Keep override val type: JourneyLegType,
    @Keep override val startTime: Instant,
    @Keep override val endTime: Instant,
    @Keep override val transportType: NonPTTransportType
) : JourneyLegRest(), JourneyNonPTLeg
