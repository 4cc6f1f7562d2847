/*
 * Callback with no arguments and no result, run through perform.
 */
package com.zalririx.sdk.auth;

public interface Action {
    void perform();
}
