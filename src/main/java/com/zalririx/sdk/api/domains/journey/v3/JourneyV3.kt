/*
 * A read-only journey made of its legs, the owning user, a check-in and an optional check-out, the
 * price fields, the currency and the options.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Money
import com.zalririx.sdk.api.domains.journey.UserFeedback
import com.zalririx.sdk.api.domains.user.TicketSettings

interface JourneyV3 {
    val id: String
    val legs: List<JourneyLeg>
    val userId: String
    val checkin: JourneyCheckin
    /**
     * Nullable, unlike checkin; price may also be null, while rawPrice and ticketOptions are
     * always present.
     */
    val checkout: JourneyCheckout?
    val price: Money?
    val rawPrice: Money
    val currency: String
    val community: JourneyV3Community?
    val trackerId: String?
    val supportPartnerId: String?
    val userFeedback: UserFeedback?
    val clientOptions: List<String>?
    val ticketOptions: TicketSettings
}
