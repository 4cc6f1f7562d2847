/*
 * Adapts the shared STS callback flow to token requests: a parsed body becomes a domain token, and
 * an error becomes a TokenFailure, before either is passed to the supplied function.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.http.api.OidcService

internal class Oauth2TokenCallback(private val result: (OidcService.TokenResult) -> Unit) :
    StsHttpCallback<OpenIdConnectAccessTokenRest>() {

    override fun onFailure(errorResponse: OpenIdConnectAuthErrorRest) {
        result(OidcService.TokenResult.TokenFailure(OpenIdConnectAuthError.fromRest(errorResponse)))
    }

    override fun onSuccess(response: OpenIdConnectAccessTokenRest) {
        // The current time is taken as the moment the token was received, so expiry counts from
        // when this callback runs.
        result(
            OidcService.TokenResult.TokenSuccess(
                OpenIdConnectAccessToken.fromRest(
                    response,
                    Instant.now()
                )
            )
        )
    }
}
