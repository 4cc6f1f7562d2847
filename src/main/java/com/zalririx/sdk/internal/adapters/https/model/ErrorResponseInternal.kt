package com.zalririx.sdk.internal.adapters.https.model

import com.zalririx.sdk.api.services.http.ErrorResponse

/**
 * An unsuccessful call: the server's error body (status, code, message), or a transport failure
 * that ErrorResponseImpl wraps. Gson fills the three fields from the error JSON.
 */
abstract class ErrorResponseInternal(
    val status: Int,
    override val code: Int,
    override val message: String?
) : ErrorResponse {

    abstract val kind: Kind

    abstract fun getThrowable(): Throwable?

    abstract val isMadeFromThrowable: Boolean

    enum class Kind {
        AUTH_ERROR,
        SERVER_ERROR,
        NOT_FOUND_ERROR,
        BAD_REQUEST_ERROR,
        CONFLICT_ERROR,
        WORKFLOW_ERROR,
        NETWORK_ERROR,
        UNKNOWN_ERROR
    }
}
