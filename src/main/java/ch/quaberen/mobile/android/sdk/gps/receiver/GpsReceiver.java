/*
 * Watches location-provider changes and turns each into a sticky
 * LocationSettingsChangedNotification with the GPS and network states, plus a GPS_OFF event
 * whenever either provider is off. Dependencies are injected once in the constructor; if the
 * library component is not available yet, the receiver stays uninitialized and ignores every
 * broadcast. The event bus is fetched lazily with EventBus.getDefault() on the first handled
 * broadcast, unless setEventBus supplied one earlier.
 */
package ch.quaberen.mobile.android.sdk.gps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import ch.quaberen.mobile.android.sdk.eventbus.LocationSettingsChangedNotification;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.InjectionComponent;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class GpsReceiver extends BroadcastReceiver {
    public static final String ACTION_LOCATION_PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";

    @Inject
    LocationManager locationManager;
    @Inject
    EventCreator eventCreator;
    private EventBus eventBus = null;
    /**
     * Set only after a successful injection; onReceive depends on it, because locationManager and
     * eventCreator remain null otherwise.
     */
    protected boolean initialized;

    public GpsReceiver() {
        initialize();
    }

    protected void initialize() {
        InjectionComponent component = LibraryComponent.Holder.getLibraryComponent();
        if (component != null) {
            component.inject(this);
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

        if (eventBus == null) {
            eventBus = EventBus.getDefault();
        }

        String action = intent.getAction();
        Objects.requireNonNull(action);
        if (action.matches(ACTION_LOCATION_PROVIDERS_CHANGED)) {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // High accuracy needs both providers; for example GPS on and network off gives false,
            // so the notification is still posted and GPS_OFF is recorded.
            boolean highAccuracyEnabled = gpsEnabled && networkEnabled;

            Logger.i("location settings changed. High accuracy is " + (highAccuracyEnabled ? "enabled" : "disabled"));

            LocationSettingsChangedNotification msg = new LocationSettingsChangedNotification(gpsEnabled, networkEnabled);
            // Sticky, so subscribers that register later still receive the latest provider state.
            eventBus.postSticky(msg);

            if (!highAccuracyEnabled) {
                eventCreator.createEvent(Event.EventType.GPS_OFF);
            }
        }
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }
}
