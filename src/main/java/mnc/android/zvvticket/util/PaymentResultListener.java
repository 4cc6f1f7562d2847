/*
 * Handles the outcome of the payment session that PurchaseFlow.startPayment starts. A failure is
 * logged and handed to PaymentFailedRunnable on the UI thread. On completion the listener may save
 * a newly returned alias and may reset the Blopz value for abo purchases, then it always starts
 * the ticket fetch.
 */
package mnc.android.zvvticket.util;

import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.android.EventListener;
import ch.datatrans.payment.android.PaymentSession;

import mnc.android.zvvticket.activity.BaseActivity3;

class PaymentResultListener implements EventListener {
    /**
     * The stored alias read by startPayment, which may be null. It is passed even when the session
     * offered a list of payment methods.
     */
    final PaymentTransaction transaction;
    final BaseActivity3 activity;
    final PurchaseRequest request;
    final PreorderResponse preorder;

    PaymentResultListener(PaymentTransaction tx, BaseActivity3 activity, PurchaseRequest request, PreorderResponse preorder) {
        transaction = tx;
        this.activity = activity;
        this.request = request;
        this.preorder = preorder;
    }

    @Override
    public void onEvent(PaymentSession s) {
        switch (s.getState()) {
            case FAILED: {
                Logger2.debug("dt exc: " + CommonUtils.describeException(s.getException()));
                activity.runOnUiThread(new PaymentFailedRunnable(PaymentResultListener.this, s));
                return;
            }
            case COMPLETED: {
                // A returned transaction is saved as the new alias only when no alias existed, so
                // an existing stored alias is never overwritten here.
                if (transaction == null && s.getTransaction() != null) {
                    Util.setPaymentAlias(activity, s.getTransaction());
                    AccessTokenHelper.INSTANCE.startPlainSync(activity);
                }
                // For an abo purchase that had either a stored alias or a returned transaction,
                // the stored Blopz value is set to null.
                if ((transaction != null || s.getTransaction() != null) && request.abo) {
                    Util.setBlopz(activity, null);
                }
                // The ticket fetch starts on every completed event, whether or not the alias or
                // Blopz steps above ran.
                PurchaseFlow.startTicketFetch(activity, request, preorder);
            }
        }
    }
}
