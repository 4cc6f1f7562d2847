/*
 * Pairs a community id and name in a data class that implements JourneyV3Community, so equality
 * compares both values.
 */
package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3Community

@Keep
internal data class JourneyV3CommunityRest(
    @Keep override val id: String,
    @Keep override val name: String
) : JourneyV3Community
