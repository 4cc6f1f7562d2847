/*
 * Holds an optional token and a map of custom headers, and construction fails if any key is not a
 * CustomHeader headerValue.
 */
package com.zalririx.sdk.api.http

import com.zalririx.sdk.api.CustomHeader

data class TokenAndHeaders(
    val token: String? = null,
    val headers: Map<String, String> = mapOf()
) {
    init {
        val headerNames = CustomHeader.values().map { header -> header.headerValue }
        // This is a set difference; for example, keys {a, b} minus allowed {a} leaves {b}, so
        // error throws an IllegalStateException listing b.
        val unknownHeaders = headers.keys - headerNames
        if (unknownHeaders.isNotEmpty()) {
            error("Invalid header name(s) $unknownHeaders not in $headerNames")
        }
    }
    companion object {
        const val tokenHeaderName = "accesstoken"
        /**
         * A shared instance with no token and no headers, which passes the init check because its
         * key set is empty.
         */
        val empty = TokenAndHeaders(null, mapOf())
    }
}
