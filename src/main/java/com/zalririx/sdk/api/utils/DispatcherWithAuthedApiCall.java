package com.zalririx.sdk.api.utils;

/**
 * A dispatcher for calls made on behalf of a signed-in user, which can also fail on the
 * authorization.
 */
public interface DispatcherWithAuthedApiCall<T> extends DispatcherWithApiCall<T> {

  void onAuthError();
}
