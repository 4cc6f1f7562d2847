/*
 * Mirrors the JSON body of a successful token response, which Gson fills through the serialized
 * names; @Keep stops shrinking from renaming these fields.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OpenIdConnectAccessTokenRest(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Long,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("scope") val scope: String,
    @SerializedName("token_type") val type: String
)
