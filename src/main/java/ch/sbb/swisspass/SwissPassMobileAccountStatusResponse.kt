package ch.sbb.swisspass

/**
 * Answer of the account status request. status is null when the request failed or the backend sent
 * a status this SDK does not know.
 */
class SwissPassMobileAccountStatusResponse(
    override val code: Int = 0,
    override val message: String? = "",
    override val userErrorMessage: String = "",
    val status: SwissPassMobileAccountStatus? = null,
) : AuthStatus {

    constructor(response: AuthStatus) : this(response.code, response.message, response.userErrorMessage)
}
