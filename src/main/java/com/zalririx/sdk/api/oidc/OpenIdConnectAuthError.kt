package com.zalririx.sdk.api.oidc

import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAuthErrorRest

/**
 * Describes the error when using OIDC authentication.
 *
 * Whether an error should end the session is told by [isCausingLogout].
 *
 * @property type the type of the OAuth error
 * @property statusCode the http status code returned for the request
 * @property description the description of the error
 * @property hint the hint for the error for debugging purposes
 */
data class OpenIdConnectAuthError internal constructor(
    val type: Type,
    val statusCode: Int,
    val description: String,
    val hint: String?
) {
    /**
     * The type of error.
     * @property rawValue the raw string representation of the error code
     */
    enum class Type(val rawValue: kotlin.String) {
        INVALID_SCOPE(rawValue = "invalid_scope"),
        INVALID_REQUEST(rawValue = "invalid_request"),
        INVALID_CLIENT(rawValue = "invalid_client"),
        INVALID_GRANT(rawValue = "invalid_grant"),
        UNAUTHORIZED_CLIENT(rawValue = "unauthorized_client"),
        UNSUPPORTED_GRANT_TYPE(rawValue = "unsupported_grant_type"),
        BLOCKED_USER(rawValue = "user_blocked"),
        NETWORK_ERROR(rawValue = "network_error"),
        UNKNOWN_ERROR(rawValue = "unknown_error");

        /**
         * Lookup matches rawValue, the server's error code ("user_blocked" gives BLOCKED_USER),
         * then the constant name.
         */
        companion object {
            /**
             * Returns the type for the given raw value.
             * @param rawValue the raw value of the error code
             * @return the error type for the given raw value
             * @throws IllegalArgumentException if the raw value matches no type
             */
            fun of(rawValue: kotlin.String): Type = entries.firstOrNull { it.rawValue == rawValue }
                ?: valueOf(rawValue.uppercase())
        }
    }

    /**
     * @return a true value for errors causing logout,
     * false for network and unknown errors.
     */
    val isCausingLogout: Boolean
        get() = when (type) {
            // The when has no else branch, so a new Type will not compile until it is classified
            // here.
            Type.INVALID_SCOPE,
            Type.INVALID_REQUEST,
            Type.INVALID_CLIENT,
            Type.INVALID_GRANT,
            Type.UNAUTHORIZED_CLIENT,
            Type.UNSUPPORTED_GRANT_TYPE,
            Type.BLOCKED_USER -> true
            // Only these two types return false and keep the session.
            Type.NETWORK_ERROR,
            Type.UNKNOWN_ERROR -> false
        }

    internal companion object {
        fun fromRest(restError: OpenIdConnectAuthErrorRest): OpenIdConnectAuthError {
            // Throws IllegalArgumentException when the REST error code matches no type; the status
            // code, description and hint pass through unchanged.
            return OpenIdConnectAuthError(
                type = Type.of(restError.error),
                statusCode = restError.statusCode,
                description = restError.description,
                hint = restError.hint
            )
        }
    }
}
