/*
 * Holds one query parameter's name and value, encoded later by UrlQueryParams.
 */
package com.zalririx.sdk.api.services.http

internal data class UrlQueryParam(
    val name: String,
    val value: String
)
