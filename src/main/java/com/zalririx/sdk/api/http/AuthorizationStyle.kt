package com.zalririx.sdk.api.http

/**
 * How requests are authorized; [type] tags the style when the parameters are stored as JSON.
 */
interface AuthorizationStyle {
    val type: String
}
