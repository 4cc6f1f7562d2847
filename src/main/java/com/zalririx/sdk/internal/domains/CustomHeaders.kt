/*
 * Holds a header map for JSON storage under key customHeaders, defaulting to empty.
 */
package com.zalririx.sdk.internal.domains

import com.google.gson.annotations.SerializedName

internal data class CustomHeaders(
    @SerializedName("customHeaders")
    val customHeaders: Map<String, String> = emptyMap()
)
