package com.zalririx.sdk.api.oidc

/**
 * Subject tokens are an instantaneous proof of identity within a specific ZALRIRIX ecosystem.
 *
 * Tokens are always linked to the identity provider given by [idPHint].
 *
 * @property token the instantaneous proof of identity
 * @property tokenType type of the token
 * @property idPHint an opaque identifier of the ZALRIRIX ecosystem of a user
 */
data class SubjectToken(
    val token: String,
    val tokenType: Type,
    val idPHint: IdPHint
) {
    /**
     * The type of the token passed to the ZALRIRIX backend.
     *
     * @property rawValue oauth type of the token to pass to the ZALRIRIX backend.
     */
    enum class Type(val rawValue: kotlin.String) {
        /**
         * These strings are passed as-is to the backend, so they must stay exact.
         */
        ID_TOKEN(rawValue = "urn:ietf:params:oauth:token-type:id_token"),
        ACCESS_TOKEN(rawValue = "urn:ietf:params:oauth:token-type:access_token"),
        SMS_OTP_TOKEN(rawValue = "urn:zalririx:params:oauth:token-type:sms_otp_token");
    }

    /**
     * @return a debug representation of the token, including the token itself.
     */
    fun asDebugString(): String {
        // Exposes the raw token; tokenType prints its constant name, not rawValue, e.g.
        // ID_TOKEN='abc' from x.
        return "$tokenType='$token' from ${idPHint.value}"
    }
}
