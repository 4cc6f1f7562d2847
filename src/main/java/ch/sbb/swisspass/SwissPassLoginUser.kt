/*
 * A user profile whose fields are all nullable and default to null, so any subset can be set.
 */
package ch.sbb.swisspass

import java.util.Date

data class SwissPassLoginUser(
    val firstName: String? = null,
    val lastName: String? = null,
    val loginEmail: String? = null,
    val birthDate: Date? = null,
    val userId: String? = null,
)
