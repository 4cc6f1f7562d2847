package com.zalririx.sdk.api

import com.zalririx.sdk.api.services.User

/**
 * A session contains the user information and is used to log out the user.
 */
abstract class Session(val user: User) {
    /**
     * Logs out the user associated with this session.
     */
    abstract fun logout()
}
