/*
 * Implements logout by delegating to the session user's localLogout method.
 */
package com.zalririx.sdk.api

import com.zalririx.sdk.api.services.User

internal class SessionImpl(user: User) : Session(user) {
    override fun logout() {
        user.localLogout()
    }
}
