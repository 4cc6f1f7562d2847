/*
 * Holds a PT leg as its type, its route info and a list of timed stations. It fits both
 * JourneyLegRest and JourneyPTLeg.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.journey.v3.JourneyLegType
import com.zalririx.sdk.api.domains.journey.v3.JourneyPTLeg

@Keep
internal data class JourneyPTLegRest(
    @Keep override val type: JourneyLegType,
    @Keep override val routeInfo: RouteInfoRest,
    @Keep override val stations: List<TimedStationRest>
) : JourneyLegRest(), JourneyPTLeg
