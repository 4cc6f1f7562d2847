/*
 * Reports GNSS engine status through the GnssStatus callback API, with callbacks delivered on the
 * handler given to the constructor. Engine start is reported as enabled. On engine stop, the
 * location manager is asked whether the GPS and network providers are on: resolution-required if
 * neither is, disabled otherwise. Each start builds and registers a new callback; stop unregisters
 * the one stored by the latest start.
 */
package com.zalririx.sdk.location.position;

import android.annotation.SuppressLint;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

import com.zalririx.sdk.internal.domains.PositionProviderStatus;

final class GnssStatusProvider extends PositionProviderBase {
    private GnssStatus.Callback gnssCallback;
    private Handler handler;

    GnssStatusProvider(StatusListener listener, Handler handler) {
        super(listener);
        this.handler = handler;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void start(LocationManager manager) {
        gnssCallback = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                notifyStatus(PositionProviderStatus.ENABLED);
            }

            @Override
            public void onStopped() {
                // Both flags start false, so a provider check that throws counts as that provider
                // being off.
                boolean gpsEnabled = false;
                boolean networkEnabled = false;
                try {
                    gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: GPS off and network on gives DISABLED; both off gives
                // RESOLUTION_REQUIRED.
                if (!gpsEnabled && !networkEnabled) {
                    notifyStatus(PositionProviderStatus.RESOLUTION_REQUIRED);
                } else {
                    notifyStatus(PositionProviderStatus.DISABLED);
                }
            }
        };
        manager.registerGnssStatusCallback(gnssCallback, handler);
    }


    @Override
    public void stop(LocationManager manager) {
        // Expects start to have run, since the callback field is only set there.
        manager.unregisterGnssStatusCallback(gnssCallback);
    }
}
