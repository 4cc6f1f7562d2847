package ch.sbb.swisspass

/**
 * Result of exchanging a SwissPass token for a SwissPass Mobile access token: the access token, or
 * the failure that stopped the exchange.
 */
class Handler2(
    override val code: Int = 0,
    override val message: String? = "",
    override val userErrorMessage: String = "",
    val accessToken: String? = null,
) : AuthStatus {

    constructor(response: AuthStatus) : this(response.code, response.message, response.userErrorMessage)
}
