/*
 * Implements JourneyCheckout with a reason, checkout timestamp and nullable trackerClosedAt; @Keep
 * shields the class and its fields from code shrinking.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckout
import com.zalririx.sdk.api.domains.journey.v3.JourneyCheckoutReason

@Keep
internal data class JourneyCheckoutRest internal constructor(
    @Keep override val reason: JourneyCheckoutReason,
    @Keep override val timestamp: Instant,
    @Keep override val trackerClosedAt: Instant?
) : JourneyCheckout
