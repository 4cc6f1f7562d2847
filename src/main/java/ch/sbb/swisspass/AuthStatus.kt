package ch.sbb.swisspass

/**
 * Outcome of an SDK request: code 0 is success, anything else an error code. The developer message
 * is for logs, the user message may be shown as it is.
 */
interface AuthStatus {
    val code: Int
    val message: String?
    val userErrorMessage: String
}
