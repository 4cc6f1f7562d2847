/*
 * Cancel action of the sync progress dialog: sets the worker's shared cancelled flag so the worker
 * posts no follow-up, then opens the main screen and closes the linking screen.
 */
package mnc.android.zvvticket.activity;

class CancelSyncRunnable implements Runnable {
    final SyncWaitRunnable waiter;

    CancelSyncRunnable(SyncWaitRunnable waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        waiter.worker.cancelled.value = true;
        MainActivity.Companion.launch(waiter.worker.linkingActivity);
        waiter.worker.linkingActivity.finish();
    }
}
