package com.zalririx.sdk.api.oidc

import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.services.User

/**
 * The OIDC session implementation. It allows you to trigger log-out.
 */
abstract class OpenIdConnectSession(user: User) : Session(user) {

    /**
     * Logs the user out of this session.
     */
    public abstract override fun logout()
}
