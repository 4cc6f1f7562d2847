/*
 * Builds a URL query string from raw parameters, returning an empty string when there are none.
 */
package com.zalririx.sdk.api.services.http

import java.net.URLEncoder

internal data class UrlQueryParams(val queryParams: List<UrlQueryParam>) {
    fun toQueryString(): String {
        if (queryParams.isEmpty()) {
            return ""
        }
        // Form-encodes each part, so name "a b" and value "x&y" give "?a+b=x%26y".
        return queryParams.joinToString(separator = "&", prefix = "?") {
            URLEncoder.encode(it.name, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
    }
}
