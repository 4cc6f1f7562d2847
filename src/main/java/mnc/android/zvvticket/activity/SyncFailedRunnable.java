/*
 * Posted by SyncWorker's finally block when the sync ended neither synced nor cancelled. It
 * replaces the progress dialog with a fatal sync-failed dialog, or only logs if the activity is
 * already finishing, and stores the new dialog in the activity's field.
 */
package mnc.android.zvvticket.activity;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Logger2;

class SyncFailedRunnable implements Runnable {
    final SyncWorker worker;

    SyncFailedRunnable(SyncWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        if (worker.linkingActivity.dialog != null) {
            CommonUtils.dismissSafely(worker.linkingActivity.dialog);
            worker.linkingActivity.dialog = null;
        }
        if (worker.linkingActivity.isFinishing()) {
            Logger2.error("avoid displaying data sync failed dialog, activity is finishing");
        } else {
            worker.linkingActivity.dialog = CommonUtils.showFatalDialog(worker.linkingActivity, worker.linkingActivity.getString(R.string.data_sync_failed));
        }
    }
}
