/*
 * Two callbacks: one takes a response string, the other an integer result code.
 */
package ch.datatrans.payment.android;

public interface ResultListener {
  void onData(String responseData);

  void onCode(int resultCode);
}
