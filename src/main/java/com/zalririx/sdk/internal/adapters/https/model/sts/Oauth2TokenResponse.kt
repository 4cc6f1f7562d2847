/*
 * Converts a completed Retrofit token response into a TokenResult, following the same rules as
 * StsHttpCallback. A success body becomes a domain token timed from now. An error body is parsed
 * as JSON, and any parse failure becomes a built error that carries the HTTP status code.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.http.api.OidcService
import com.zalririx.sdk.auth.GsonProvider
import com.newrelic.agent.android.instrumentation.Instrumented
import retrofit2.Response

@Instrumented
internal object Oauth2TokenResponse {

    fun responseToResult(response: Response<OpenIdConnectAccessTokenRest>): OidcService.TokenResult {
        return when {
            response.isSuccessful -> {
                OidcService.TokenResult.TokenSuccess(
                    OpenIdConnectAccessToken.fromRest(
                        response.body()!!,
                        Instant.now()
                    )
                )
            }
            else -> {
                val gson = GsonProvider.createGson()
                // A missing or empty error body yields null, so the !! throws. That, malformed
                // JSON or a read failure all land in the catch, and the caller receives a
                // TokenFailure rather than an exception.
                val error = try {
                    gson.fromJson(
                        response.errorBody()?.string(),
                        OpenIdConnectAuthErrorRest::class.java
                    )!!
                } catch (e: Exception) {
                    OpenIdConnectAuthErrorRest.of(e, response.code())
                }
                OidcService.TokenResult.TokenFailure(OpenIdConnectAuthError.fromRest(error))
            }
        }
    }
}
