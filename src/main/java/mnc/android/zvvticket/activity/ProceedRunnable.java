/*
 * Runs on the UI thread when SyncWorker finds that client and server data versions already match
 * after the product and discount sync. It dismisses the dialog, reports the query and continues
 * with linkTicket.
 */
package mnc.android.zvvticket.activity;

import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.util.CommonUtils;

class ProceedRunnable implements Runnable {
    final SyncWorker worker;

    ProceedRunnable(SyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        if (worker.linkingActivity.dialog != null) {
            CommonUtils.dismissSafely(worker.linkingActivity.dialog);
            worker.linkingActivity.dialog = null;
        }
        if (worker.linkingActivity.getIntent().getData() != null) {
            ZvvApi.sendInfoAsync("linking process after sync data", CommonUtils.singletonMap("parameters", worker.linkingActivity.getIntent().getData().getQuery()));
        }
        worker.linkingActivity.linkTicket();
    }
}
