package com.zalririx.sdk.api.services.authentication

/**
 * Whether a user token is present.
 */
enum class AuthState {
    AUTHORIZED,
    UNAUTHORIZED
}
