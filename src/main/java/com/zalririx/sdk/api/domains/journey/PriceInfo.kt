/*
 * Price data for a journey, held as a list of sold tickets; @Keep stops shrinkers from renaming or
 * removing the field.
 */
package com.zalririx.sdk.api.domains.journey

import androidx.annotation.Keep

data class PriceInfo (
    @Keep
    val soldTickets: List<SoldTicket>,
)
