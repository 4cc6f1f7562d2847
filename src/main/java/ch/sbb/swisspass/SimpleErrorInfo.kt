package ch.sbb.swisspass

/**
 * By default the code is 0 and the messages are empty. Only the developer message may be null.
 */
class SimpleErrorInfo constructor(private val errorCode: Int = 0, private val developerErrorMessage: String? = "", private val userErrorMessage: String = "") : AuthStatus {

    /**
     * Takes the three values from another AuthStatus once and keeps no reference to it.
     */
    constructor(response: AuthStatus) : this(response.getErrorCode(), response.getDeveloperErrorMessage(), response.getUserErrorMessage())

    override fun getErrorCode(): Int {
        return errorCode
    }

    override fun getDeveloperErrorMessage(): String? {
        return developerErrorMessage
    }

    override fun getUserErrorMessage(): String {
        return userErrorMessage
    }
}
