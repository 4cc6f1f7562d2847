/*
 * Runs the preorder request off the UI thread and then posts a PrecheckResultRunnable to the UI
 * thread. The runnable receives the returned code, the response object and the holder for a
 * specific error text, and interprets them.
 */
package mnc.android.zvvticket.util;

import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.activity.BaseActivity3;

class PrecheckThread extends Thread {
    final PurchaseRequest request;
    final BaseActivity3 activity;
    final boolean skipCheck;

    PrecheckThread(PurchaseRequest request, BaseActivity3 activity, boolean skipCheck) {
        super();
        this.request = request;
        this.activity = activity;
        this.skipCheck = skipCheck;
    }

    @Override
    public void run() {
        PreorderResponse preorderResponse = new PreorderResponse();
        DataHolder<String> errSpecific = new DataHolder<>();
        // The response object and error holder are passed in to be filled. The result is read as a
        // string resource id, with 0 meaning success.
        final int errRes = ZvvApi.preorderTicket(preorderResponse, request.apiParameters, errSpecific);
        activity.runOnUiThread(new PrecheckResultRunnable(this, errRes, errSpecific, preorderResponse));
    }
}
