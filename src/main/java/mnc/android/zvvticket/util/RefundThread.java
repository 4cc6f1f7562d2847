/*
 * Fetches the ticket's refund offers off the UI thread, keyed by its LEISTUNG_ID attribute,
 * filling the shared list and holders, then posts the result code to RefundResultRunnable on the
 * activity's UI thread.
 */
package mnc.android.zvvticket.util;

import android.app.AlertDialog;

import java.util.ArrayList;

import mnc.android.zvvticket.ZvvApi;

class RefundThread extends Thread {
	final TicketCardRenderer renderer;
	final ArrayList offers;
	final DataHolder referenceHolder;
	final DataHolder errorMessage;
	final TicketData2 ticket;
	final AlertDialog dialog;

	RefundThread(TicketCardRenderer renderer, ArrayList offers, DataHolder referenceHolder, DataHolder errorMessage, TicketData2 ticket, AlertDialog dialog) {
		this.renderer = renderer;
		this.offers = offers;
		this.referenceHolder = referenceHolder;
		this.errorMessage = errorMessage;
		this.ticket = ticket;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		final int result = ZvvApi.fetchNovaEsavOffers(offers, referenceHolder, errorMessage, CommonUtils.singletonMap("leistungs_id", ticket.novaAttributes.get("LEISTUNG_ID")));
		// The list and holders are read there only after this post, once the fetch has returned.
		renderer.activity.runOnUiThread(new RefundResultRunnable(this, result));
	}
}
