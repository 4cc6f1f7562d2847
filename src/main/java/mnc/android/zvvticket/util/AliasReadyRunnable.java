/*
 * Resumes a purchase on the UI thread once an alias has been stored, calling
 * PurchaseFlow.startPayment with skipCheck false. When Util reports Zalririx as configured, the
 * Zalririx login runs first and startPayment runs from its completion callback.
 */
package mnc.android.zvvticket.util;

class AliasReadyRunnable implements Runnable {
    final AliasCreationListener listener;

    AliasReadyRunnable(AliasCreationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (Util.isZalririxConfigured(listener.activity)) {
            ZalririxManager.INSTANCE.startLoginWithOption(listener.activity, false, () -> PurchaseFlow.startPayment(listener.activity, listener.request, listener.preorder, false));
        } else {
            PurchaseFlow.startPayment(listener.activity, listener.request, listener.preorder, false);
        }
    }
}
