/*
 * Supplies an OpenID Connect access token and keeps it fresh through its refresh token.
 * accessToken starts from storage and afterwards changes only through the storage listener, so a
 * refresh reaches it only when storage reports the saved token. refreshAccessToken goes through
 * the synchronized prepareToken. prepareToken refreshes synchronously when the token has expired,
 * starts a background refresh when one is merely due, and otherwise returns the token unchanged.
 * Both refresh paths share RefreshLock and skip when tryAcquire fails. On success they save the
 * new token, and on errors flagged as causing logout they delete the stored token.
 */
package com.zalririx.sdk.oidc

import android.util.Log
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.auth.TokenListener
import com.zalririx.sdk.auth.TokenStorage
import com.zalririx.sdk.http.api.OidcService
import com.zalririx.sdk.auth.oidc.RefreshLock
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import java.io.IOException

internal class RefreshableTokenLoader(
    private val tokenStorage: TokenStorage<OpenIdConnectAccessToken>,
    private val stsHttpAdapter: OidcService,
    private val sdkParameters: ZalririxSdkParameters,
    private val refreshLock: RefreshLock
) : TokenSource {

    private var accessToken: OpenIdConnectAccessToken? = null
    /**
     * Evaluated on each refresh. The cast requires the SDK to be configured with
     * OpenIdConnectAuthorizationStyle; otherwise it throws ClassCastException.
     */
    private val clientId: ClientId get() = (sdkParameters.authorizationStyle as OpenIdConnectAuthorizationStyle).clientId

    init {
        tokenStorage.addTokenListener(object : TokenListener {
            override fun onTokenChanged(token: ZalririxAuthorizationToken) {
                Log.d("RefreshableTokenLoader", "onTokenSet token=${token.value().hashCode()}")
                this@RefreshableTokenLoader.accessToken = token as OpenIdConnectAccessToken
            }

            override fun onTokenExpired() {
                Log.d("RefreshableTokenLoader", "onTokenUnset")
                this@RefreshableTokenLoader.accessToken = null
            }
        })
        accessToken = tokenStorage.loadToken()
    }

    /**
     * Synchronized so concurrent callers evaluate the token one at a time. A synchronous refresh
     * therefore keeps other callers waiting for its network call.
     */
    @Synchronized
    private fun prepareToken(): OpenIdConnectAccessToken? {
        val currentToken = this.accessToken
        val validToken: OpenIdConnectAccessToken? = if (currentToken != null) {
            if (currentToken.hasExpired()) {
                Log.d(
                    "RefreshableTokenLoader",
                    "prepareToken ${currentToken.value().hashCode()} has expired"
                )
                // Falls back to the expired token when the sync refresh returns null. For example,
                // if an async refresh already holds the lock, tryAcquire fails and the caller
                // still gets the old token rather than an error.
                refreshTokenSync(currentToken.refreshToken) ?: currentToken
            } else if (currentToken.shouldRefresh()) {
                Log.d(
                    "RefreshableTokenLoader",
                    "prepareToken ${currentToken.value().hashCode()} should refresh"
                )
                // The token is still usable, so the caller gets it at once while the refresh runs
                // in the background.
                refreshTokenAsync(currentToken.refreshToken)
                currentToken
            } else {
                Log.d(
                    "RefreshableTokenLoader",
                    "prepareToken ${currentToken.value().hashCode()} no refresh required"
                )
                currentToken
            }
        } else {
            // Null only when storage held no token and no listener call has set one.
            // refreshAccessToken turns this into an IOException.
            Log.e("RefreshableTokenLoader", "prepareToken null")
            null
        }

        return validToken
    }

    /**
     * Starts a background refresh of the current token. With no token, nothing happens beyond the
     * error log.
     */
    override fun revoke() {
        Log.d("RefreshableTokenLoader", "forceRefreshNow")
        val currentToken = this.accessToken
        if (currentToken != null) {
            refreshTokenAsync(currentToken.refreshToken)
        } else {
            Log.e("RefreshableTokenLoader", "forceRefreshNow no refresh token available")
        }
    }

    @Throws(IOException::class)
    override fun refreshAccessToken(): OpenIdConnectAccessToken {
        Log.d(
            "RefreshableTokenLoader",
            "getValidToken hasExpired=${accessToken?.hasExpired()} shouldRefresh=${accessToken?.shouldRefresh()}"
        )
        // Only a missing token throws. An expired token is returned even when its refresh fails.
        return prepareToken() ?: throw IOException("Impossible to get a valid token")
    }

    private fun refreshTokenSync(refreshToken: String): OpenIdConnectAccessToken? {
        // Non-blocking: if another refresh holds the lock, this returns null at once instead of
        // waiting.
        if (!refreshLock.tryAcquire()) {
            Log.d("RefreshableTokenLoader", "refreshTokenSync will abort, already refreshing")
            return null
        }
        return when (val result =
            stsHttpAdapter.refreshToken(refreshToken, clientId)) {
            is OidcService.TokenResult.TokenSuccess -> {
                // Saved with its expiry time. accessToken changes only if storage calls the
                // listener registered in init.
                tokenStorage.saveToken(result.accessToken, result.accessToken.expiresAt)
                Log.d(
                    "RefreshableTokenLoader",
                    "refreshTokenSync onSuccess token=${result.accessToken.value().hashCode()}"
                )
                refreshLock.release()
                result.accessToken
            }
            is OidcService.TokenResult.TokenFailure -> {
                logRefreshFailure("refreshTokenSync", result.error)
                // The stored token is deleted only for errors flagged isCausingLogout. The lock is
                // released afterwards in both branches so the next refresh can proceed.
                handleLogout(result.error)
                refreshLock.release()
                null
            }
        }
    }

    private fun refreshTokenAsync(refreshToken: String) {
        if (!refreshLock.tryAcquire()) {
            Log.d("RefreshableTokenLoader", "refreshTokenAsync will abort, already refreshing")
            return
        }

        // The lock stays held until this callback runs, so every sync or async refresh attempted
        // meanwhile is skipped.
        stsHttpAdapter.refreshTokenAsync(refreshToken, clientId) {
            when (it) {
                is OidcService.TokenResult.TokenSuccess -> {
                    Log.d(
                        "RefreshableTokenLoader",
                        "refreshTokenAsync onSuccess token=${it.accessToken.value().hashCode()}"
                    )
                    tokenStorage.saveToken(it.accessToken, it.accessToken.expiresAt)
                    refreshLock.release()
                }
                is OidcService.TokenResult.TokenFailure -> {
                    logRefreshFailure("refreshTokenAsync", it.error)
                    handleLogout(it.error)
                    refreshLock.release()
                }
            }
        }
    }
    private fun logRefreshFailure(source: String, e: OpenIdConnectAuthError) {
       Log.e("RefreshableTokenLoader", "$source failure type=${e.type}\n description=${e.description}\n hint=${e.hint}\n")
    }

    private fun handleLogout(e: OpenIdConnectAuthError) {
        if (e.isCausingLogout) {
            tokenStorage.deleteToken()
        }
    }
}
