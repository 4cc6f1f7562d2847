/*
 * Reacts to the payment library's session events while the user registers a payment alias for a
 * pending purchase. On failure it logs the exception and shows an error dialog on the UI thread.
 * On completion it stores the returned transaction as the alias, starts a sync and reports the
 * payment type. It then posts an AliasReadyRunnable, which resumes the purchase with the activity,
 * request and preorder response held here.
 */
package mnc.android.zvvticket.util;

import ch.datatrans.payment.AppNotInstalledException;
import ch.datatrans.payment.PaymentTransaction;
import ch.datatrans.payment.android.EventListener;
import ch.datatrans.payment.android.PaymentSession;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.BaseActivity3;

/**
 * The fields are package-visible because AliasReadyRunnable reads all three to continue the
 * purchase after the alias exists.
 */
class AliasCreationListener implements EventListener {
    final BaseActivity3 activity;
    final PurchaseRequest request;
    final PreorderResponse preorder;

    AliasCreationListener(BaseActivity3 activity, PurchaseRequest request, PreorderResponse preorder) {
        this.activity = activity;
        this.request = request;
        this.preorder = preorder;
    }

    @Override
    public void onEvent(PaymentSession s) {
        switch (s.getState()) {
            case FAILED: {
                // A failure whose exception message contains the fraud-management decline phrase
                // is only logged as a warning. Every other failure goes to error level, including
                // one with a null exception or a null message.
                if (s.getException() != null && s.getException().getMessage() != null && s.getException().getMessage().contains("declined by fraud mng")) {
                    Logger2.warn("dt exc: " + CommonUtils.describeException(s.getException()));
                } else {
                    Logger2.error("dt exc: " + CommonUtils.describeException(s.getException()));
                }
                String msg = activity.getString(R.string.alias_creation_error);
                // An AppNotInstalledException replaces the generic alias error with the
                // app-not-installed text; every other failure keeps the generic one.
                if (s.getException() != null && (s.getException() instanceof AppNotInstalledException)) {
                    msg = activity.getString(R.string.alias_creation_error_twint_not_installed);
                }
                // msg is reassigned above, so it is copied into a variable that never changes,
                // which the anonymous Runnable can capture.
                String dialogMessage = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, dialogMessage, null));
                    }
                });
                return;
            }
            case COMPLETED: {
                PaymentTransaction tx = s.getTransaction();
                if (tx != null) {
                    // The alias is stored before AliasReadyRunnable runs.
                    // PurchaseFlow.startPayment then finds it through Util.getPaymentAlias and,
                    // with skipCheck false, pays with it.
                    Util.setPaymentAlias(activity, tx);
                    AccessTokenHelper.INSTANCE.startPlainSync(activity);
                    ZvvApi.sendInfoAsync("configured payment method", CommonUtils.singletonMap("type", tx.getType().getIdentifier()));
                    activity.runOnUiThread(new AliasReadyRunnable(AliasCreationListener.this));
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.setDialog(activity, CommonUtils.showDialogWithListener(activity, "Unexpectedly no CC alias", null));
                        }
                    });
                }
            }
        }
    }
}
