/*
 * Mutable set of SDK settings: app domain and name, server URL, custom headers and authorization
 * style, defaulting to no headers and plain authorization.
 */
package com.zalririx.sdk.internal.domains

import com.zalririx.sdk.api.http.AuthorizationStyle
import com.zalririx.sdk.api.http.PlainAuthorizationStyle

data class ZalririxSdkParameters(
    var appDomain: AppDomain,

    var appName: AppName,

    var zalririxServerUrl: String,

    var customHeaders: Map<String,String> = emptyMap(),

    var authorizationStyle: AuthorizationStyle = PlainAuthorizationStyle()
) {
    companion object {
        /**
         * The storage's load falls back to this URL when none is saved.
         */
        const val DEFAULT_PROD_API_URL = "https://api.zalririx.com/"
    }
}
