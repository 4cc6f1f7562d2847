/*
 * Carries an error code, a developer message and a user message as an AuthStatus; the second
 * constructor copies all three from another AuthStatus.
 */
package ch.sbb.swisspass

class SimpleErrorInfo constructor(val errorCode: Int = 0, private val developerErrorMessage: String? = "", override val userErrorMessage: String = "") : AuthStatus {

    constructor(response: AuthStatus) : this(response.code, response.message, response.userErrorMessage)

    override val code: Int
        get() = errorCode

    override val message: String?
        get() = developerErrorMessage

    fun getDeveloperErrorMessage(): String? {
        return developerErrorMessage
    }
}
