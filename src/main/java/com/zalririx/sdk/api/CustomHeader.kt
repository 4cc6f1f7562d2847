package com.zalririx.sdk.api

import com.zalririx.sdk.api.http.TokenAndHeaders

/**
 * The header names an app may hand over in [TokenAndHeaders]; the rotating style exchanges the
 * access token under this name with the server.
 */
enum class CustomHeader(val headerValue: String) {
    ACCESS_TOKEN(TokenAndHeaders.tokenHeaderName)
}
