/*
 * Callback handed the error of a failed HTTP call, whether server-sent or a transport failure.
 */
package com.zalririx.sdk.internal.adapters.https.model;

public interface HttpErrorCallback {
    void onFailure(ErrorResponseInternal errorResponse);
}
