package com.zalririx.sdk.api.utils;

import java.io.IOException;

/**
 * Receives the outcome of an API call: the result, or the kind of failure.
 */
public interface DispatcherWithApiCall<T> {

  void onResult(T result);

  void onNetworkError(IOException e);

  void onServerError();

  void onUnknownError(Exception e);
}
