/*
 * Callback that EventForwarder invokes with the PaymentSession on each state change.
 */
package ch.datatrans.payment.android;

public interface EventListener {

  void onEvent(PaymentSession session);
}
