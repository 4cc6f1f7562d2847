package com.zalririx.sdk.api.oidc

/**
 * The identifier of the ZALRIRIX account ecosystem managed with OIDC.
 *
 * @property value opaque identifier. Must not be blank.
 * @throws IllegalArgumentException if [value] is blank
 */
data class IdPHint(val value: String) {
    init {
        // Whitespace-only hints fail too; the message echoes the value.
        require(value.isNotBlank()) { "idPHint must not be blank: '$value'" }
    }
}
