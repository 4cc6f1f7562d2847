package com.zalririx.sdk.api.utils;

/**
 * Callbacks that dispatchers add to their API call outcomes.
 */
public interface Dispatcher {

  /**
   * For calls whose resource may be missing on the server.
   */
  interface NotFound {
    void onNotFound();
  }

  /**
   * Marks a dispatcher of an authenticated call that has no not-found outcome.
   */
  interface WithAuthedApiCall {}
}
