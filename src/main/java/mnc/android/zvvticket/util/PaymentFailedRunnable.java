package mnc.android.zvvticket.util;

import ch.datatrans.payment.android.i_2;
import ch.datatrans.payment.f_2;

class PaymentFailedRunnable implements Runnable {
    final PaymentResultListener listener;
    final i_2 s;

    PaymentFailedRunnable(PaymentResultListener listener, i_2 s) {
        this.listener = listener;
        this.s = s;
    }

    @Override
    public void run() {
        boolean hasException = s.d() != null && (s.d() instanceof ch.datatrans.payment.i_2);
        if (listener.transaction != null) {
            if (listener.transaction instanceof f_2) {
                Util.setDialog(listener.activity, CommonUtils.showDialogWithListener(listener.activity, "Die Zahlung ist fehlgeschlagen. Ihre Karte wurde nicht belastet. Bitte probieren Sie es später noch einmal oder versuchen Sie, Ihre Karte neu zu registrieren.", null));
            } else {
                PurchaseFlow.showPaymentError(listener.activity, s);
            }
        } else {
            PurchaseFlow.showPaymentError(listener.activity, s);
        }
    }
}
