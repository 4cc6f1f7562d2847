/*
 * Applies, on the UI thread, the result of the preorder call made by PrecheckThread. It first
 * removes the progress dialog. It then shows an error, fetches tickets directly when the price is
 * 0, or moves on to payment or alias creation.
 */
package mnc.android.zvvticket.util;

import mnc.android.zvvticket.R;

class PrecheckResultRunnable implements Runnable {
    final PrecheckThread thread;
    final int errRes;
    final DataHolder<String> errSpecific;
    final PreorderResponse preorderResponse;

    PrecheckResultRunnable(PrecheckThread thread, int errRes, DataHolder<String> errSpecific, PreorderResponse preorderResponse) {
        this.thread = thread;
        this.errRes = errRes;
        this.errSpecific = errSpecific;
        this.preorderResponse = preorderResponse;
    }

    @Override
    public void run() {
        Util.dismissDialog(thread.activity);
        // A data-version or total-cost mismatch asks the user to resync. Clicking the dialog
        // button runs ResyncDialogListener, which relaunches the main activity.
        if (errRes == R.string.dataversionmismatch || errRes == R.string.totalcostnomatch) {
            Util.setDialog(thread.activity, CommonUtils.showDialogWithListener(thread.activity, thread.activity.getString(R.string.need_resync), new ResyncDialogListener(PrecheckResultRunnable.this)));
        } else if (errRes == R.string.specificerror) {
            Util.setDialog(thread.activity, CommonUtils.showEmbeddedTextDialog(thread.activity, errSpecific.value));
        } else if (errRes > 0) {
            Util.setDialog(thread.activity, CommonUtils.showAlertRes(thread.activity, errRes));
        } else if (thread.request.price == 0) { //gratis
            PurchaseFlow.startTicketFetch(thread.activity, thread.request, preorderResponse);
        } else { //continue with payment
            // Payment starts directly when an alias is stored or the purchase is an abo. Otherwise
            // an alias is created first, and AliasCreationListener continues the purchase once it
            // exists.
            if (Util.getPaymentAlias(thread.activity) != null || thread.request.abo) {
                PurchaseFlow.startPayment(thread.activity, thread.request, preorderResponse, thread.skipCheck);
            } else {
                PurchaseFlow.startCreditCardAlias(thread.activity, thread.request, preorderResponse);
            }
        }
    }
}
