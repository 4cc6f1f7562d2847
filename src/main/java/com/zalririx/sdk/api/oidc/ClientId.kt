package com.zalririx.sdk.api.oidc

/*
 * API Dataclasses
 *
 */

/**
 * The identifier of the client application in the ecosystem managed with OIDC.
 * @property value opaque identifier. Must not be blank.
 * @throws IllegalArgumentException if [value] is blank
 */
data class ClientId(val value: String) {
    init {
        // Rejects empty and whitespace-only ids; the message echoes the rejected value.
        require(value.isNotBlank()) { "clientId must not be blank: '$value'" }
    }
}
