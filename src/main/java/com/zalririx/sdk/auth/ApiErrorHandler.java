/*
 * Maps an internal error response onto the matching dispatcher callback and reports whether it
 * did. Two overloads exist: the one for authenticated calls also routes AUTH_ERROR to onAuthError,
 * while the plain one leaves it unhandled. A false return means the error kind has no callback
 * here and the caller must deal with it.
 */
package com.zalririx.sdk.auth;

import com.zalririx.sdk.api.utils.DispatcherWithApiCall;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;

import java.io.IOException;

public class ApiErrorHandler {

    public static <T extends DispatcherWithApiCall> boolean handleError(ErrorResponseInternal error, T dispatcher) {
        switch (error.getKind()) {
            case SERVER_ERROR:
                dispatcher.onServerError();
                return true;
            case NETWORK_ERROR:
                // Dispatchers always receive an IOException: the original throwable when it is
                // one, otherwise a new IOException with no cause.
                if (error.getThrowable() instanceof IOException) {
                    dispatcher.onNetworkError((IOException) error.getThrowable());
                } else {
                    dispatcher.onNetworkError(new IOException(""));
                }
                return true;
            case UNKNOWN_ERROR:
                // The message and throwable are wrapped together so the dispatcher sees both; a
                // null throwable just gives an Exception without a cause.
                dispatcher.onUnknownError(new Exception(error.getMessage(), error.getThrowable()));
                return true;
        }
        return false;
    }

    /**
     * Same mapping as the overload above plus AUTH_ERROR; this one is chosen when the dispatcher
     * is a DispatcherWithAuthedApiCall.
     */
    public static <T extends DispatcherWithAuthedApiCall> boolean handleError(ErrorResponseInternal error, T dispatcher) {
        switch (error.getKind()) {
            case SERVER_ERROR:
                dispatcher.onServerError();
                return true;
            case NETWORK_ERROR:
                if (error.getThrowable() instanceof IOException) {
                    dispatcher.onNetworkError((IOException) error.getThrowable());
                } else {
                    dispatcher.onNetworkError(new IOException(""));
                }
                return true;
            case UNKNOWN_ERROR:
                dispatcher.onUnknownError(new Exception(error.getMessage(), error.getThrowable()));
                return true;
            case AUTH_ERROR:
                dispatcher.onAuthError();
                return true;
        }
        return false;
    }
}
