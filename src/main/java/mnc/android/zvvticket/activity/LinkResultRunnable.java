/*
 * Runs on the UI thread with the outcome of the customer search started by LinkSwisspassThread,
 * and reads the id, postcode and activity back from that thread. A positive code is shown as an
 * alert. Any other code counts as success: it saves the linked customer data, dismisses the dialog
 * and closes the activity.
 */
package mnc.android.zvvticket.activity;

import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.ZalririxManager;
import mnc.android.zvvticket.util.Util;

class LinkResultRunnable implements Runnable {
    final LinkSwisspassThread thread;
    final int code;
    final DataHolder holder;

    LinkResultRunnable(LinkSwisspassThread thread, int code, DataHolder holder) {
        this.thread = thread;
        this.code = code;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (this.code > 0) {
            // Dismisses the progress dialog from startLinking so the alert replaces it; storing
            // the alert in the same field lets the next attempt dismiss it too.
            if (this.thread.activity.dialog != null) {
                CommonUtils.dismissSafely(this.thread.activity.dialog);
            }

            this.thread.activity.dialog = CommonUtils.showAlertRes(this.thread.activity, this.code);
        } else {
            Util.setSwisspassCustomerNumber(this.thread.activity, this.thread.swisspassId);
            Util.setSwisspassPostcode(this.thread.activity, this.thread.postcode);
            // holder.value is the NovaCustomer the thread created and passed to searchCustomer.
            Util.setNovaCustomer(this.thread.activity, (NovaCustomer) this.holder.value);
            ZvvApi.sendInfoAsync("linked swisspass", null);
            if (Util.isZalririxConfigured(this.thread.activity)) {
                ZalririxManager.INSTANCE.startLoginWithOption(this.thread.activity, true, () -> {
                });
            }

            if (this.thread.activity.dialog != null) {
                CommonUtils.dismissSafely(this.thread.activity.dialog);
            }

            this.thread.activity.finish();
        }
    }
}
