/*
 * Starts LocationService when this receiver gets its own restart broadcast or the system
 * boot-completed broadcast. It does so only if a local track exists and the service's static
 * isRunning flag is false. Injection happens in the constructor. When the SDK's library component
 * is absent, injection is skipped and every broadcast is ignored.
 */
package ch.quaberen.mobile.android.sdk.gps.location.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.track.utils.TrackUtils;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.InjectionComponent;
import ch.quaberen.mobile.android.sdk.utils.dagger.component.LibraryComponent;

import javax.inject.Inject;

public class RestartLocationServiceReceiver extends BroadcastReceiver {

    /**
     * LocationService sends its restart broadcast with this constant, so both sides match on the
     * same action string.
     */
    public static final String RESTART_LOCATION_SERVICE = "ch.quaberen.mobile.android.sdk.broadcast.RESTART_LOCATION_SERVICE";

    @Inject
    TrackRepository trackRepository;

    /**
     * Set only when injection succeeds, and never reset, so an instance built without the SDK
     * ignores every broadcast.
     */
    private boolean initialized;

    public RestartLocationServiceReceiver() {
        super();
        initialize();
    }

    protected void initialize() {
        final InjectionComponent libraryComponent = LibraryComponent.Holder.getLibraryComponent();
        if (libraryComponent != null) {
            libraryComponent.inject(this);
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

        Logger.i("broadcast RESTART_LOCATION_SERVICE received");
        String intentAction = intent.getAction();
        if (intentAction == null) {
            return;
        }
        if (intentAction.equals(RESTART_LOCATION_SERVICE) || intentAction.equals("android.intent.action.BOOT_COMPLETED")) {
            if (TrackUtils.hasTrack(trackRepository) && !LocationService.isRunning) {
                Logger.i("Restart Location-Service");
                // From Android O onward, a background start needs startForegroundService, and
                // LocationService meets its startForeground obligation in onStartCommand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(LocationService.getCallingIntent(context));
                } else {
                    context.startService(LocationService.getCallingIntent(context));
                }
            }
        }
    }
}
