package com.zalririx.sdk.api

import com.zalririx.sdk.api.services.authentication.UnauthorizedContext

/**
 * Told about every change of the authentication state: a [Session] once a user is signed in, an
 * [UnauthorizedContext] to sign in with otherwise.
 */
interface AuthListener {
    fun onAuthenticated(session: Session)

    fun onUnauthenticated(unauthorizedContext: UnauthorizedContext)
}
