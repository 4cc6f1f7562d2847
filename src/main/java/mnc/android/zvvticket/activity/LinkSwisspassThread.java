/*
 * Runs the SwissPass customer search off the UI thread and hands the returned code and holder to
 * LinkResultRunnable through runOnUiThread. That runnable reads back the final fields of this
 * thread.
 */
package mnc.android.zvvticket.activity;

import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaCustomer;
import mnc.android.zvvticket.util.DataHolder;

class LinkSwisspassThread extends Thread {
    final LinkSwisspassActivity activity;
    final String swisspassId;
    final String postcode;

    LinkSwisspassThread(LinkSwisspassActivity activity, String swisspassId, String postcode) {
        this.activity = activity;
        this.swisspassId = swisspassId;
        this.postcode = postcode;
    }

    @Override
    public void run() {
        // The holder starts with an empty NovaCustomer, which the runnable saves on success.
        DataHolder holder = new DataHolder(new NovaCustomer());
        int code = ZvvApi.searchCustomer(this.activity, this.swisspassId, this.postcode, holder);
        this.activity.runOnUiThread(new LinkResultRunnable(this, code, holder));
    }
}
