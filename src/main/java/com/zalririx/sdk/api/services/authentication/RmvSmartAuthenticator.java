/*
 * Declares the listener callbacks and error kinds for a login that sends an RmvSmartToken.
 */
package com.zalririx.sdk.api.services.authentication;

public interface RmvSmartAuthenticator {

  interface Listener {

    void onRequesting(RmvSmartToken token);

    void onSuccess();

    void onFailure(AuthError error);
  }

  enum AuthError {
    USER_DOES_NOT_EXIST,
    BLOCKED_USER,
    INVALID_CREDENTIALS,
    SERVER_OPERATION_ERROR,
    NETWORK_ERROR,
    UNKNOWN_ERROR
  }
}
