/*
 * Implements JourneyCheckin with a check-in timestamp; @Keep shields class and field from code
 * shrinking.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckin

@Keep
internal data class JourneyCheckinRest(
    @Keep override val timestamp: Instant
) : JourneyCheckin
