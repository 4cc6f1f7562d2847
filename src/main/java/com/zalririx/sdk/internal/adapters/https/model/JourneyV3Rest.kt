package com.zalririx.sdk.internal.adapters.https.model

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Money
import com.zalririx.sdk.api.domains.journey.UserFeedback
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.domains.user.TicketSettings

/**
 * Only the tracker and support partner ids, price and userFeedback may be null. Check-in, checkout,
 * community, currency, rawPrice and ticketOptions are always present.
 */
@Keep
internal data class JourneyV3Rest(
    @Keep override val id: String,
    @Keep override val userId: String,
    @Keep override val trackerId: String?,
    @Keep override val supportPartnerId: String?,
    @Keep override val checkin: JourneyCheckinRest,
    @Keep override val checkout: JourneyCheckoutRest,
    @Keep override val legs: List<JourneyLegRest>,
    @Keep override val clientOptions: List<String>,
    @Keep override val community: JourneyV3CommunityRest,
    @Keep override val currency: String,
    @Keep override val price: Money?,
    @Keep override val rawPrice: Money,
    @Keep override val ticketOptions: TicketSettings,
    @Keep override val userFeedback: UserFeedback?
) : JourneyV3
