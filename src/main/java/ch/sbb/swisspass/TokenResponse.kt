/*
 * Carries a status (code, message and user error message) plus an optional token string. It
 * classifies that token by how many dots it contains, and that class decides how the subject is
 * extracted.
 */
package ch.sbb.swisspass

class TokenResponse(
        override val code: Int = 0,
        override val message: String? = "",
        override val userErrorMessage: String = "",
        val token: String? = null,
        details: Token? = null,
        description: String? = null) : AuthStatus {

    enum class TokenType {
        UID_TOKEN, RANDOM_TOKEN, JWT, NONE
    }

    /**
     * Creates a TokenResponse without a token from another response.
     */
    constructor(response: AuthStatus) : this(response.code, response.message, response.userErrorMessage)

    /**
     * Some responses may not contain a token at all, or the token is invalid.
     */
    fun getTokenType(): TokenType {
        return if (token.isNullOrEmpty()) {
            TokenType.NONE
        } else {
            // Example: "a.b.c" has two dots and counts as a JWT; three or more dots give NONE.
            when (token.count { it == '.' }) {
                0 -> TokenType.RANDOM_TOKEN
                1 -> TokenType.UID_TOKEN
                2 -> TokenType.JWT
                else -> TokenType.NONE
            }
        }
    }

    fun getSubject(): String? {
        return when (getTokenType()) {
            // Only decodes the payload, without calling validate; the result is null when the
            // payload does not parse.
            TokenType.JWT -> Jwt.parse(token)?.subject
            // Takes the part before the first dot, so "abc.def" yields "abc".
            TokenType.UID_TOKEN -> token?.let {
                val tmp = it.split(Regex("\\."))
                tmp.dropLastWhile { part -> part.isEmpty() }.toTypedArray()[0]
            }
            else -> null
        }
    }
}
