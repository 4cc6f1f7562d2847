/*
 * Mirrors the JSON error body of an STS request, and builds the same shape locally when no usable
 * body exists. Because of() fills it from a throwable, transport and parse failures reach callers
 * through the same failure path as server errors.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

import androidx.annotation.Keep
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.google.gson.annotations.SerializedName
import java.io.IOException

@Keep
internal data class OpenIdConnectAuthErrorRest(
    @SerializedName("error") val error: String,
    @SerializedName("error_description") val description: String,
    @SerializedName("error_hint") val hint: String?,
    @SerializedName("status_code") val statusCode: Int
) {
    companion object {
        /**
         * An IOException, such as a failed connection or body read, maps to NETWORK_ERROR; any
         * other throwable maps to UNKNOWN_ERROR.
         */
        private fun errorTypeOf(t: Throwable): OpenIdConnectAuthError.Type = when {
            t is IOException -> OpenIdConnectAuthError.Type.NETWORK_ERROR
            else -> OpenIdConnectAuthError.Type.UNKNOWN_ERROR
        }

        fun of(t: Throwable, statusCode: Int) = OpenIdConnectAuthErrorRest(
            errorTypeOf(t).rawValue,
            "Error: ${t.message}",
            null,
            statusCode
        )
    }
}
