/*
 * Holds an access token in domain form, with an absolute expiry computed at receipt, and checks
 * expiry and refresh timing against the current clock. fromRest turns the relative lifetime into
 * that instant. The companion also holds a log tag and key strings.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken

data class OpenIdConnectAccessToken(
    val accessToken: String,
    val expiresAt: Instant,
    val refreshToken: String,
    val scope: String,
    val type: String
) : ZalririxAuthorizationToken {
    companion object {
        const val TAG = "OIDCAccessToken"

        const val SCOPE_KEY = "com.zalririx.sdk.oidc.scope"
        const val ACCESS_TOKEN_KEY = "com.zalririx.sdk.oidc.access"
        const val REFRESH_TOKEN_KEY = "com.zalririx.sdk.oidc.refresh"
        const val TYPE_KEY = "com.zalririx.sdk.oidc.type"
        const val EXPIRES_AT_KEY = "com.zalririx.sdk.oidc.expiresAtEpochMilli"

        /**
         * expiresIn is read as seconds: a value of 3600 received at time T gives expiresAt = T +
         * 3,600,000 ms.
         */
        fun fromRest(restToken: OpenIdConnectAccessTokenRest, receivedAt: Instant): OpenIdConnectAccessToken {
            return with(restToken) {
                OpenIdConnectAccessToken(
                    accessToken,
                    receivedAt.add(Duration.ofMillis(expiresIn * 1000)),
                    refreshToken,
                    scope,
                    type
                )
            }
        }
    }

    // The token is refreshed five minutes before it expires.
    private val refreshDeadline: Instant
        get() = expiresAt.subtract(Duration.ofMillis(5 * 60 * 1000L))

    /**
     * Both checks compare against now on each call, so their answers change over time. With
     * expiresAt at 12:00, shouldRefresh turns true after 11:55 and hasExpired only after 12:00.
     */
    fun hasExpired() = Instant.now().isAfter(expiresAt)

    fun shouldRefresh() = Instant.now().isAfter(refreshDeadline)

    /**
     * Prefixes the Bearer scheme so the result can be used directly as an Authorization header
     * value.
     */
    override fun value(): String = "Bearer $accessToken"
}
