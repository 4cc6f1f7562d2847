/*
 * Carries out a confirmed traveler removal: it updates the stored travelers, drops the traveler
 * from the current selection, then rebuilds the activity's lists.
 */
package mnc.android.zvvticket.activity;

import java.util.List;

import mnc.android.zvvticket.util.AccessTokenHelper;
import mnc.android.zvvticket.util.Traveler;
import mnc.android.zvvticket.util.Util;

class RemoveTravelerRunnable implements Runnable {

    private final RemoveTravelerClickListener listener;

    RemoveTravelerRunnable(RemoveTravelerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // remove traveler
        if(listener.mainTraveler) {
            // Once the main traveler is cleared, ConfigureTravelersActivity's next onResume
            // finishes the screen unless it is awaiting a main traveler.
            Util.setMainTraveler(listener.activity, null);
        } else {
            List<Traveler> existing = Util.getSupplementaryTravelers(listener.activity);
            existing.remove(listener.traveler);
            Util.setSupplementaryTravelers(listener.activity, existing);

            // sync the changed supplementary travelers
            AccessTokenHelper.INSTANCE.startPlainSync(listener.activity);
        }

        // update selected travelers
        if(listener.activity.selectedTravelers != null) {
            // Without this step, Next would still return the deleted traveler.
            listener.activity.selectedTravelers.remove(listener.traveler);
        }

        // refresh list
        listener.activity.refreshTravelerLists();
    }
}
