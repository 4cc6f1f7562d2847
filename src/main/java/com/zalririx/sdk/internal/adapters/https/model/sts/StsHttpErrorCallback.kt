/*
 * Declares the failure handler that StsHttpCallback calls for both server errors and locally built
 * ones.
 */
package com.zalririx.sdk.internal.adapters.https.model.sts

internal interface StsHttpErrorCallback {
    fun onFailure(errorResponse: OpenIdConnectAuthErrorRest)
}
