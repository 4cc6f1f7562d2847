/*
 * Shows the dialog for a failed payment session on the UI thread. The text depends on the alias
 * transaction that the owning PaymentResultListener was created with.
 */
package mnc.android.zvvticket.util;

import ch.datatrans.payment.ErrorInfo;
import ch.datatrans.payment.FormRequest;
import ch.datatrans.payment.android.PaymentSession;

class PaymentFailedRunnable implements Runnable {
    final PaymentResultListener listener;
    final PaymentSession s;

    PaymentFailedRunnable(PaymentResultListener listener, PaymentSession s) {
        this.listener = listener;
        this.s = s;
    }

    @Override
    public void run() {
        boolean hasException = s.getException() != null && (s.getException() instanceof ErrorInfo);
        if (listener.transaction != null) {
            // A stored alias that is a FormRequest gets a fixed German message saying the card was
            // not charged and suggesting the user register it again. Any other alias, or no alias
            // at all, is handled by PurchaseFlow.showPaymentError, which reads the session's
            // exception.
            if (listener.transaction instanceof FormRequest) {
                Util.setDialog(listener.activity, CommonUtils.showDialogWithListener(listener.activity, "Die Zahlung ist fehlgeschlagen. Ihre Karte wurde nicht belastet. Bitte probieren Sie es später noch einmal oder versuchen Sie, Ihre Karte neu zu registrieren.", null));
            } else {
                PurchaseFlow.showPaymentError(listener.activity, s);
            }
        } else {
            PurchaseFlow.showPaymentError(listener.activity, s);
        }
    }
}
