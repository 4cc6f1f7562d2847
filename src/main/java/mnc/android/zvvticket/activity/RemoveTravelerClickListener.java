/*
 * Click handler for a traveler row's delete button. It asks for confirmation, and on confirm it
 * runs RemoveTravelerRunnable, which reads the activity, flag and traveler held here.
 */
package mnc.android.zvvticket.activity;

import android.view.View;

import mnc.android.zvvticket.R;
import mnc.android.zvvticket.util.CommonUtils;
import mnc.android.zvvticket.util.Traveler;

class RemoveTravelerClickListener implements View.OnClickListener {
    final ConfigureTravelersActivity activity;
    final boolean mainTraveler;
    final Traveler traveler;

    RemoveTravelerClickListener(ConfigureTravelersActivity activity, boolean mainTraveler, Traveler traveler) {
        this.activity = activity;
        this.mainTraveler = mainTraveler;
        this.traveler = traveler;
    }

    @Override
    public void onClick(View v) {
        // The dialog is kept in activity.dialog, the button labels are hard-coded strings, and the
        // cancel action is null, so cancelling changes nothing.
        activity.dialog = CommonUtils.showSequenceDialog(activity, activity.getString(R.string.traveler_removal_confirmation), "L\u00f6schen", new RemoveTravelerRunnable(this), "Abbrechen", null);
    }
}
