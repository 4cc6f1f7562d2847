package com.zalririx.sdk.api.services.http

/**
 * The error body the server answers an unsuccessful request with.
 */
interface ErrorResponse {
    val code: Int
    val message: String?
}
