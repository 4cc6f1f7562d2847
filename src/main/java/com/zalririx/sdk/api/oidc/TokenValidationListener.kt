package com.zalririx.sdk.api.oidc

/**
 * Follows the exchange of a subject token for an access token.
 */
interface TokenValidationListener {
    fun onValidating(subjectToken: SubjectToken)

    fun onSuccess(expirationTime: TokenExpiry)

    fun onFailure(error: OpenIdConnectAuthError)
}
