/*
 * Pairs a push token with a platform name that defaults to fcm; @JvmOverloads gives Java callers a
 * one-argument constructor.
 */
package com.zalririx.sdk.api.domains.user

import androidx.annotation.Keep

data class PushToken @JvmOverloads constructor(
    @Keep
    val token: String,
    @Keep
    val platform: String = "fcm",
)
