/*
 * Handles the Next button: with no travelers it opens the traveler screen instead; otherwise it
 * takes a return date only if the return row is visible, saves that choice, shows a progress
 * dialog and starts ValidationThread.
 */
package mnc.android.zvvticket.activity;

import android.view.View;
import android.widget.TextView;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Util;

class NextClickListener implements android.view.View.OnClickListener {
	public void onClick(View v) {
		if (activity.travelers.size() == 0) {
			ConfigureTravelersActivity.startForProduct(activity, activity.product, activity.validFrom, activity.travelers, 0);
			return;
		}

		Long validReturn = activity.findViewById(R.id.choose_nova_travel_dates_etc_valid_return).getVisibility() == View.VISIBLE ? activity.validReturn : null;
		Util.setNovaReturnSelected(activity, validReturn != null);

		activity.dialog = CommonUtils.showIndeterminateProgress(activity, activity.getText(R.string.please_wait));

		// The progress dialog is dismissed by ValidationResultRunnable once the request ends.
		new ValidationThread(this, validReturn).start();
	}

	NextClickListener(ChooseDvTravelDatesEtcActivity activity, TextView dogAmount) {
		this.activity = activity;
		this.dogAmount = dogAmount;
	}

	final ChooseDvTravelDatesEtcActivity activity;
	final TextView dogAmount;
}
