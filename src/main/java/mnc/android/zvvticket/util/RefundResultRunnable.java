/*
 * Finishes a refund on the UI thread once RefundThread has fetched offers: it dismisses the
 * progress dialog, then shows the fetched error text if any, otherwise an alert for a positive
 * result code, otherwise opens the refund summary for the first offer with the
 * return-before-validity reason code.
 */
package mnc.android.zvvticket.util;

import java.util.Iterator;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.activity.RefundSummaryActivity;
import mnc.android.zvvticket.model.NovaSavOffer;

class RefundResultRunnable implements Runnable {
	final RefundThread thread;
	final int result;

	RefundResultRunnable(RefundThread thread, int result) {
		this.thread = thread;
		this.result = result;
	}

	@Override
	public void run() {
		CommonUtils.dismissSafely(thread.dialog);
		if (thread.errorMessage.value != null) {
			Util.setDialog(thread.renderer.activity, CommonUtils.showTextDialogNoListener(thread.renderer.activity, (String) thread.errorMessage.value, false));
		} else if (result > 0) {
			Util.setDialog(thread.renderer.activity, CommonUtils.showAlertRes(thread.renderer.activity, result));
		} else {
			for (Iterator<NovaSavOffer> i = thread.offers.iterator(); i.hasNext();) {
				NovaSavOffer offer = i.next();
				if (offer.getRefundReasonCode().equals(NovaSavOffer.Companion.getRefundReasonReturnBeforeValidity())) {
					RefundSummaryActivity.Companion.startWithTicket(thread.renderer.activity, thread.ticket, (String)thread.referenceHolder.value, offer);
					return;
				}
			}

			// Reached when the fetch succeeded but no offer carried that reason code.
			Util.setDialog(thread.renderer.activity, CommonUtils.showAlertRes(thread.renderer.activity, R.string.refund_unexpectedly_no_offers));
		}
	}
}
