/*
 * Posted before the long data sync starts. It swaps the initial cancellable dialog for
 * MainActivity's progress dialog, whose cancel action is a CancelSyncRunnable that sets this
 * worker's cancelled flag.
 */
package mnc.android.zvvticket.activity;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.CommonUtils;

class SyncWaitRunnable implements Runnable {
    final SyncWorker worker;

    SyncWaitRunnable(SyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        if (worker.linkingActivity.dialog != null) {
            CommonUtils.dismissSafely(worker.linkingActivity.dialog);
            worker.linkingActivity.dialog = null;
        }
        MainActivity.Companion.showProgressDialog(worker.linkingActivity, new CancelSyncRunnable(this),
                worker.linkingActivity.getString(R.string.data_sync_in_progress_linking), worker.linkingActivity.getString(R.string.cancel));
    }
}
