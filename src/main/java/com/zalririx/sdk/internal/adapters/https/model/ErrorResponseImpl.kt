/*
 * Classifies an API error into a Kind. The error is made either from an HTTP status, code and
 * message, or from a caught Throwable. The Throwable path stores the cause and sets status and
 * code to -1, so kind then falls through to the throwable check.
 */
package com.zalririx.sdk.internal.adapters.https.model

import java.io.IOException
import java.net.HttpURLConnection

internal class ErrorResponseImpl : ErrorResponseInternal {

    /** Transient: never part of an error body, and Gson cannot reflect on Throwable's fields on a JVM. */
    @Transient
    private var originalThrowable: Throwable? = null

    constructor(status: Int, code: Int, message: String?) : super(status, code, message)

    constructor(throwable: Throwable) : this(-1, -1, throwable.message) {
        this.originalThrowable = throwable
    }

    override val kind: Kind
        get() = when (status) {
            // Statuses 401 and 403 map to AUTH_ERROR, and the next range spans 500 to 511.
            HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_FORBIDDEN ->
                Kind.AUTH_ERROR
            in HttpURLConnection.HTTP_INTERNAL_ERROR..511 ->
                Kind.SERVER_ERROR
            HttpURLConnection.HTTP_NOT_FOUND ->
                Kind.NOT_FOUND_ERROR
            HttpURLConnection.HTTP_BAD_REQUEST ->
                Kind.BAD_REQUEST_ERROR
            HttpURLConnection.HTTP_CONFLICT ->
                Kind.CONFLICT_ERROR
            422 ->
                Kind.WORKFLOW_ERROR
            else -> when {
                // Reached for unlisted statuses, including -1; e.g. an error built from a
                // SocketTimeoutException yields NETWORK_ERROR, and one built from an
                // IllegalStateException yields UNKNOWN_ERROR.
                isIoThrowable() ->
                    Kind.NETWORK_ERROR
                else ->
                    Kind.UNKNOWN_ERROR
            }
        }

    /* The throwable this error was made from, or null if there is none. */
    override fun getThrowable(): Throwable? = originalThrowable

    override val isMadeFromThrowable: Boolean
        get() = this.originalThrowable != null

    private fun isIoThrowable(): Boolean = originalThrowable?.let {
        it is IOException
    }
        ?: false
}
