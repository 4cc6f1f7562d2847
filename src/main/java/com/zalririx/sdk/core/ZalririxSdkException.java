/*
 * Checked exception for SDK failures, created from either a message or a wrapped cause.
 */
package com.zalririx.sdk.core;

public class ZalririxSdkException extends Exception {
    public ZalririxSdkException(String message) {
        super(message);
    }

    public ZalririxSdkException(Throwable cause) {
        super(cause);
    }
}
