/*
 * Declares the sign-in entry points available before authentication: an SMS authenticator factory
 * and three token-based calls that return nothing and report their outcome only through the
 * listener they are given.
 */
package com.zalririx.sdk.api.services.authentication

import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.api.oidc.TokenValidationListener

interface UnauthorizedContext {

    /**
     * Unlike the other methods, this one hands back an SmsAuthenticator object as well as taking a
     * listener.
     */
    fun getSmsAuthenticator(
        phoneNumber: SmsAuthenticator.PhoneNumber,
        listener: SmsAuthenticator.Listener
    ): SmsAuthenticator


    fun authenticateWithOpenIdConnect(
        subjectToken: SubjectToken, tokenValidationListener: TokenValidationListener
    )

    /**
     * Authenticate with SwissPass.
     */
    fun authenticateWithSwissPass(
        swissPassToken: SwissPassToken,
        language: Language,
        listener: SwissPassAuthenticator.Listener
    )

    /**
     * Authenticate with RMV Smart.
     */
    fun authenticateWithRmvSmart(
        rmvSmartToken: RmvSmartToken,
        language: Language,
        listener: RmvSmartAuthenticator.Listener
    )
}
