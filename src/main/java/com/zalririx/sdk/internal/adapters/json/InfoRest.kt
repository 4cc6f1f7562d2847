/*
 * Gson model of a server info response, with JSON keys mapped by SerializedName; time is declared
 * non-null, while compatibility data and the three URLs may be null.
 */
package com.zalririx.sdk.internal.adapters.json

import com.zalririx.sdk.api.domains.Instant
import com.google.gson.annotations.SerializedName

data class InfoRest(
    @SerializedName("clientCompatibility")
    val clientCompatibility: CompatibilityRest?,
    /**
     * Server timestamp.
     */
    @SerializedName("time")
    val time: Instant,
    @SerializedName("downloadPageUrl")
    val downloadPageUrl: String?,
    /**
     * GTC Meta data URL
     */
    @SerializedName("gtcMetaUrl")
    val gtcMetaUrl: String?,
    /**
     * PP Meta data URL
     */
    @SerializedName("ppMetaUrl")
    val ppMetaUrl: String?,
)
