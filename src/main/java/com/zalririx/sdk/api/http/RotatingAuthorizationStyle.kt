package com.zalririx.sdk.api.http

import androidx.annotation.Keep
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

data class RotatingAuthorizationStyle(val initialTokenAndHeaders: TokenAndHeaders): AuthorizationStyle {
    @Keep
    override val type: String = "rotating"

    /**
     * Gson skips transient fields by default, so only type and initialTokenAndHeaders serialize.
     */
    @Transient
    private val mutableUpdates = MutableSharedFlow<TokenAndHeaders>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Tokens and headers provided through [update].
     */
    @Transient
    val updates: SharedFlow<TokenAndHeaders> = mutableUpdates.asSharedFlow()

    /**
     * Call to provide new tokens and headers. If a value is still pending, the oldest one is dropped.
     */
    fun update(newValue: TokenAndHeaders) {
        // tryEmit never suspends; with no replay, a value emitted while nobody collects is lost.
        mutableUpdates.tryEmit(newValue)
    }
}
