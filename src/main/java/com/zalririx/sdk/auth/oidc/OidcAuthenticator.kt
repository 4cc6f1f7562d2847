/*
 * Exchanges a subject token for an access token through OidcService and reports each stage to a
 * TokenValidationListener. The request carries an audience built from the app domain and the
 * client id from the SDK parameters. The result either forwards the error or stores the access
 * token and reports its expiry.
 */
package com.zalririx.sdk.auth.oidc

import android.util.Log
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.api.oidc.TokenExpiry
import com.zalririx.sdk.api.oidc.TokenValidationListener
import com.zalririx.sdk.auth.TokenStorage
import com.zalririx.sdk.http.api.OidcService
import com.zalririx.sdk.http.api.OidcService.TokenResult.TokenFailure
import com.zalririx.sdk.http.api.OidcService.TokenResult.TokenSuccess
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.oidc.Audience

internal class OidcAuthenticator(
    private val sdkParameters: ZalririxSdkParameters,
    private val tokenStorage: TokenStorage<OpenIdConnectAccessToken>,
    private val zalririxStsHttpAdapter: OidcService
) : TokenExchanger {

    override fun exchange(
        subjectToken: SubjectToken,
        deviceId: String,
        listener: TokenValidationListener
    ) {
        // The listener hears onValidating before the request is made, ahead of any onFailure or
        // onSuccess.
        listener.onValidating(subjectToken)
        zalririxStsHttpAdapter.exchangeToken(
            subjectToken = subjectToken,
            audience = Audience("https://aud.vendor.example/${sdkParameters.appDomain.value}"),
            idpHint = subjectToken.idPHint,
            deviceId = deviceId,
            clientId = clientId()
        ) { when (it) {
                is TokenFailure -> {
                    Log.d("OIDCAuthenticator","validateToken failure: ${it.error.description}")
                    listener.onFailure(it.error)
                }
                is TokenSuccess -> {
                    Log.d("OIDCAuthenticator","validateToken success")
                    // The token is saved with its expiry before onSuccess runs, so a listener that
                    // reads storage from onSuccess finds the new token.
                    tokenStorage.saveToken(it.accessToken, it.accessToken.expiresAt)
                    listener.onSuccess(TokenExpiry(it.accessToken.expiresAt))
                }
            }
        }
    }

    /**
     * Requires the configured authorization style to be OpenIdConnectAuthorizationStyle, and any
     * other style makes this cast throw ClassCastException.
     */
    private fun clientId(): ClientId {
        return (sdkParameters.authorizationStyle as OpenIdConnectAuthorizationStyle).clientId
    }
}
