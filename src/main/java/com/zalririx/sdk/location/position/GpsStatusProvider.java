/*
 * Reports GPS engine status through the older GpsStatus listener API. The started event maps to
 * enabled, and the stopped event always maps to disabled, with no provider check. Registration is
 * posted to the handler rather than done on the calling thread.
 */
package com.zalririx.sdk.location.position;

import android.annotation.SuppressLint;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;

import com.zalririx.sdk.internal.domains.PositionProviderStatus;

@SuppressWarnings("deprecation")
final class GpsStatusProvider extends PositionProviderBase {
    private GpsStatus.Listener gpsListener;
    private final Handler handler;

    GpsStatusProvider(StatusListener listener, Handler handler) {
        super(listener);
        this.handler = handler;
    }

    @Override
    void stop(LocationManager manager) {
        manager.removeGpsStatusListener(gpsListener);
    }

    @Override
    @SuppressLint("MissingPermission")
    void start(final LocationManager manager) {
        gpsListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        notifyStatus(PositionProviderStatus.ENABLED);
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        notifyStatus(PositionProviderStatus.DISABLED);
                        break;
                    // First-fix and satellite updates change nothing, so status only changes on
                    // engine start and stop.
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    default:
                        break;
                }
            }
        };
        // Registration happens later on the handler's thread, so start returns before the listener
        // is actually added.
        handler.post(new Runnable() {
            @Override
            public void run() {
                manager.addGpsStatusListener(gpsListener);
            }
        });
    }
}
