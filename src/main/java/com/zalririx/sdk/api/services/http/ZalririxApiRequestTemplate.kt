package com.zalririx.sdk.api.services.http

/**
 * This class represents remote API request template - a URL with headers.
 *
 * @property url API request URL.
 * @property headers API request headers.
 */
internal data class ZalririxApiRequestTemplate internal constructor(val url: String, val headers: Map<String, String>)
