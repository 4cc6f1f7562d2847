/*
 * Fetches offers off the UI thread: it builds the request parameters from the activity's product,
 * dates and stop ids, lets ZvvApi.fetchNovaOffers fill the offer list and message holder and
 * return an error resource id, and posts the outcome to the UI thread.
 */
package mnc.android.zvvticket.activity;

import java.util.ArrayList;
import java.util.Map;

import mnc.android.zvvticket.ZvvApi;
import mnc.android.zvvticket.model.NovaOffer;
import mnc.android.zvvticket.util.DataHolder;
import mnc.android.zvvticket.util.CommonUtils;

class ValidationThread extends Thread {
	ValidationThread(NextClickListener nextClickListener, Long validReturn) {
		listener = nextClickListener;
		this.validReturn = validReturn;
	}

	final NextClickListener listener;
	final Long validReturn;

	public void run() {
		Map<String, String> params = CommonUtils.mapOfTwo("product_number", String.valueOf(listener.activity.product.getProductNumber()), "valid_from", String.valueOf(listener.activity.validFrom));
		// Stop ids are sent only for routes, and valid_return only for a return trip.
		if (listener.activity.getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1) != -1) {
			params.put("didok_from", String.valueOf(listener.activity.getIntent().getIntExtra("mnc.android.zvvticket.didok.from", -1)));
			params.put("didok_to", String.valueOf(listener.activity.getIntent().getIntExtra("mnc.android.zvvticket.didok.to", -1)));
		}
		if (validReturn != null) {
			params.put("valid_return", String.valueOf(validReturn));
		}

		ArrayList<NovaOffer> offers = new ArrayList<NovaOffer>();
		DataHolder<String> es = new DataHolder<String>();
		int errorString = ZvvApi.fetchNovaOffers(offers, es, params);

		listener.activity.runOnUiThread(new ValidationResultRunnable(this, es, errorString, offers));
	}
}
