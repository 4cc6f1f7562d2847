/*
 * Adapts the shared STS callback flow to revoke requests: the base class decides success or
 * failure, and each outcome is wrapped in a RevokeResult and passed to the supplied function.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.http.api.OidcService
import okhttp3.ResponseBody

internal class Oauth2RevokeCallback(private val result: (OidcService.RevokeResult) -> Unit) : StsHttpCallback<ResponseBody>() {

    override fun onFailure(errorResponse: OpenIdConnectAuthErrorRest) {
        result(OidcService.RevokeResult.RevokeFailure(OpenIdConnectAuthError.fromRest(errorResponse)))
    }

    override fun onSuccess(response: ResponseBody) {
        result(OidcService.RevokeResult.RevokeSuccess(response))
    }
}
