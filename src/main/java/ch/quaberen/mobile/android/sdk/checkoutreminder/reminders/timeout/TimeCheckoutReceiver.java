/*
 * Posts a checkout reminder on the default EventBus when its broadcast arrives and a local track
 * is stored. The repository is injected when the receiver is constructed. If the library component
 * is not available yet, initialized stays false and broadcasts are ignored.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.quaberen.mobile.android.sdk.eventbus.CheckoutReminderNotification;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackDAO;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.InjectionComponent;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Reminds the user after X hours to check-out.
 */

public class TimeCheckoutReceiver extends BroadcastReceiver {

    @Inject
    TrackRepository trackRepository;
    /**
     * Set only after a successful injection, so onReceive never reads trackRepository while it is
     * unset.
     */
    protected boolean initialized;

    public TimeCheckoutReceiver() {
        initialize();
    }

    /**
     * This runs from the constructor, so an override runs before any subclass field initializers.
     */
    protected void initialize() {

        InjectionComponent injectionComponent = LibraryComponent.Holder.getLibraryComponent();

        if (injectionComponent != null) {
            injectionComponent.inject(this);
            initialized = true;
        } else {
            Logger.i("Quaberen SDK is not initialized");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!initialized) {
            return;
        }

        Logger.d("time checkout reminder broadcast received");

        TrackDAO trackDAO = trackRepository.getLocalTrack();
        // Without a stored local track, the broadcast passes silently.
        if (trackDAO != null) {
            EventBus.getDefault().post(new CheckoutReminderNotification());
        }
    }

}
