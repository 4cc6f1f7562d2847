/*
 * Common base for leg models: implements JourneyLeg and leaves each subclass to supply type.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.journey.v3.JourneyLeg
import com.zalririx.sdk.api.domains.journey.v3.JourneyLegType

@Keep
internal abstract class JourneyLegRest : JourneyLeg {
    abstract override val type: JourneyLegType
}
