/*
 * Broadcasts each processor state change to the session's registered EventListeners, passing them
 * the PaymentSession rather than the processor.
 */
package ch.datatrans.payment.android;

import java.util.concurrent.CopyOnWriteArrayList;

class EventForwarder implements ch.datatrans.payment.ResultHandler {

  final PaymentSession hub;

  @Override
  public void onStateChanged(ch.datatrans.payment.PaymentProcessor processor) {
    int flag = WebViewHost.flag;
    // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during a
    // callback don't disturb this loop.
    for (EventListener listener : (CopyOnWriteArrayList<EventListener>) PaymentSession.getListeners(hub)) {
      listener.onEvent(hub);
      if (flag != 0) {
        break;
      }
    }
  }

  EventForwarder(PaymentSession paymentSession) {
    hub = paymentSession;
  }
}
