/*
 * Receives the ReadyToPayChecker outcome; false also covers a failed API call.
 */
package ch.datatrans.payment.android;

public interface ReadyCallback {

  void onResult(boolean isReady);
}
