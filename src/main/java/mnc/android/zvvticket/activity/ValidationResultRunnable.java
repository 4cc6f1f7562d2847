/*
 * Finishes the offer request on the UI thread: it dismisses the progress dialog, then shows the
 * server message if es holds one, otherwise a resource alert when errorString is positive,
 * otherwise a no-offers screen when the list is empty. Only with offers and no error does it build
 * a NovaOrder from the activity's fields and open the next screen.
 */
package mnc.android.zvvticket.activity;

import java.util.ArrayList;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.model.NovaOrder;
import mnc.android.zvvticket.model.ProductType;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.Util;

class ValidationResultRunnable implements Runnable {
	ValidationResultRunnable(ValidationThread nextClickListener, DataHolder es, int errorString, ArrayList o) {
		thread = nextClickListener;
		this.es = es;
		this.errorString = errorString;
		this.offers = o;
	}

	final ValidationThread thread;
	final DataHolder es;
	final int errorString;
	final ArrayList offers;

	public void run() {
		if (thread.listener.activity.dialog != null) {
			CommonUtils.dismissSafely(thread.listener.activity.dialog);
		}

		if (es.value != null) {
			thread.listener.activity.dialog = CommonUtils.showTextDialogNoListener(thread.listener.activity, (String) es.value, false);
		} else if (errorString > 0) {
			thread.listener.activity.dialog = CommonUtils.showAlertRes(thread.listener.activity, errorString);
		} else if (offers.size() == 0) {
			SimpleMessageActivity.start(thread.listener.activity, thread.listener.activity.getString(R.string.no_via_nova));
		} else {
			NovaOrder order;
			// The dog day pass order uses the first traveler, which exists because
			// NextClickListener never starts the request with an empty list, and the dog count
			// parsed from the label.
			if ((ProductType) thread.listener.activity.getIntent().getExtras().get("mnc.android.zvvticket.product") == ProductType.dog_daypass) {
				order = new NovaOrder(thread.listener.activity.travelers.get(0), Integer.parseInt(thread.listener.dogAmount.getText().toString()), null, null, thread.listener.activity.validFrom, thread.validReturn, null, null, null, null);
			} else {
				// Other products split the travelers with Util.filterTravelers and carry the stop
				// ids from the intent.
				order = new NovaOrder(null, 0, Util.filterTravelers(thread.listener.activity.travelers, true, false, thread.listener.activity.validFrom), Util.filterTravelers(thread.listener.activity.travelers, false, false, thread.listener.activity.validFrom), thread.listener.activity.validFrom, thread.validReturn, (Integer) thread.listener.activity.getIntent().getExtras().get("mnc.android.zvvticket.didok.from"), (Integer) thread.listener.activity.getIntent().getExtras().get("mnc.android.zvvticket.didok.to"), null, null);
			}

			// A from id of -1, as set by startForProduct, skips the via selection.
			if (thread.listener.activity.getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1) == -1) {
				// No stops given: continue directly with the ticket configuration
				ConfigureDvTicketActivity.start(thread.listener.activity, thread.listener.activity.product, offers, order, thread.listener.activity.travelClass);
			} else {
				SelectViaActivity.startWithOffers(thread.listener.activity, thread.listener.activity.product, offers, order, thread.listener.activity.travelClass);
			}
		}
	}
}
