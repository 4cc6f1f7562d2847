package ch.sbb.swisspass

/**
 * Answer of the user info request: the SwissPass customer's data, or the error that stopped it.
 */
class UserInfoResponse(
    override val code: Int,
    override val message: String?,
    override val userErrorMessage: String = "",
    val userInfo: UserInfo? = null,
) : AuthStatus {

    /**
     * The fields of the user info endpoint the app links the customer with. Any may be missing
     * from an incomplete profile.
     */
    data class UserInfo(
        val ckmNumber: String? = null,
        val zipcode: String? = null,
        val tkid: String? = null,
        val contactEmail: String? = null,
    )
}
