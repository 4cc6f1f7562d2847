/*
 * One sold ticket, with an optional external id, its price, the instant it was sold and its zone
 * ids, all kept through shrinking.
 */
package com.zalririx.sdk.api.domains.journey

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Money

data class SoldTicket (
    @Keep
    val extId: String?,
    @Keep
    val price: Money,
    @Keep
    val soldAt: Instant,
    @Keep
    val zoneIds: List<String>,
)
