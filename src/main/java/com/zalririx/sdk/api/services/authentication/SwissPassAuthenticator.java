/*
 * Declares the SwissPass listener callbacks: the token being sent, then success or a failure
 * carrying one AuthError.
 */
package com.zalririx.sdk.api.services.authentication;

/**
 * Used to authenticate a user via SwissPass.
 */
public interface SwissPassAuthenticator {

  enum AuthError {
    USER_DOES_NOT_EXIST,
    BLOCKED_USER,
    INVALID_CREDENTIALS,
    SERVER_OPERATION_ERROR,
    NETWORK_ERROR,
    UNKNOWN_ERROR
  }

  interface Listener {

    void onRequesting(SwissPassToken swissPassToken);

    void onSuccess();

    void onFailure(AuthError error);
  }
}
