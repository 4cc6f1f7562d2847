package com.zalririx.sdk.common.util

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.auth.InstantKt

/**
 * Kotlin call form of the Instant helpers in [InstantKt]: -1, 0 or 1 as for Comparable.
 */
fun Instant.compareInstants(instant: Instant): Int = InstantKt.compareInstants(this, instant)

fun Instant.plusDuration(duration: Duration): Instant = InstantKt.plusDuration(this, duration)
