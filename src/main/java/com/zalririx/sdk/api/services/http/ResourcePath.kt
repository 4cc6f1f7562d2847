/*
 * Wraps a relative path; construction throws IllegalArgumentException on a leading slash.
 */
package com.zalririx.sdk.api.services.http

internal data class ResourcePath constructor(val value: String) {
    init {
        require(!value.startsWith("/")) {
            "Path $value should not start with /"
        }
    }
}
