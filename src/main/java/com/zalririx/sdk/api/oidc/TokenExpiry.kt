package com.zalririx.sdk.api.oidc

import com.zalririx.sdk.api.domains.Instant

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The expiry of a token.
 *
 * @property expiry the instant when the token expires.
 */
data class TokenExpiry(val expiry: Instant) {
    /**
     * @return the expiry as a [Date]
     */
    fun asDate(): Date {
        return Date(expiry.toEpochMilli())
    }

    /**
     * @return the expiry formatted as an English date string
     */
    fun asDebugString(): String {
        // A fresh SimpleDateFormat per call is never shared across threads; z prints the JVM
        // default zone.
        return SimpleDateFormat("EEE, dd MMM yyy HH:mm:ss z", Locale.ENGLISH).format(asDate())
    }
}
