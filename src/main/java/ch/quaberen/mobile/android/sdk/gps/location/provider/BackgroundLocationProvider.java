/*
 * Requests fused location updates delivered through a PendingIntent to LocationReceiverService, so
 * locations arrive at that service rather than through this callback. startTracking connects the
 * GoogleApiClient. onConnected then builds a high-accuracy request from the
 * BackgroundLocationProfile interval and, if permission is granted, registers the PendingIntent.
 * stopTracking removes that registration and disconnects. A permission loss is reported once as a
 * GPS_OFF event, and connection failures are posted on the EventBus.
 */
package ch.quaberen.mobile.android.sdk.gps.location.provider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.quaberen.mobile.android.sdk.eventbus.GooglePlayServiceConnectionFailed;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationReceiverService;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.storage.database.model.Event;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.greenrobot.eventbus.EventBus;

public class BackgroundLocationProvider
        extends AbstractLocationProvider
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Maximum batching delay in milliseconds; locations may be held and delivered together up to
     * this long after they were computed.
     */
    public static final int FETCH_LOCATION_MAX_TIME = 150000;
    private static final String LOG_TAG = "BackgroundLocationProvider";

    private final EventCreator eventCreator;
    private GoogleApiClient googleApiClient;
    /**
     * Remembers whether the last permission check failed, so GPS_OFF is posted only when the state
     * moves to denied.
     */
    private boolean hasGpsPermissionDenied;
    private BackgroundLocationProfile locationProfile;
    private LocationRequest locationRequest;
    private PendingIntent pendingIntent;

    public BackgroundLocationProvider(Context context, EnvironmentInfo environmentInfo,
                                      EventCreator eventCreator, MockLocationUtil mockLocationUtil,
                                      BackgroundLocationProfile locationProfile) {
        super(context, environmentInfo, mockLocationUtil);
        this.eventCreator = eventCreator;
        this.locationProfile = locationProfile;

        this.googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Post Event if GPS permission is denied
     *
     * @param hasPermission
     */
    @Override
    protected void checkPermissionEvent(boolean hasPermission) {
        // Example: checks of denied, denied, granted, denied post GPS_OFF on the first and fourth
        // calls only.
        if (!hasPermission && !hasGpsPermissionDenied) {
            eventCreator.createEvent(Event.EventType.GPS_OFF);
            hasGpsPermissionDenied = true;
        }

        // A re-grant clears the flag, so a later denial is reported again.
        hasGpsPermissionDenied = !hasPermission;
    }

    @Override
    public void onConnected(Bundle bundle) {
        locationRequest =
                LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(locationProfile.getUpdateInterval())
                        .setFastestInterval(locationProfile.getUpdateInterval())
                        .setMaxWaitTime(FETCH_LOCATION_MAX_TIME); //2.5 minutes

        // Without permission, no request is made and pendingIntent keeps its previous value. While
        // it is still null, a later startTracking on a connected client retries onConnected.
        if (checkPermission()) {
            Intent intent = new Intent(context, LocationReceiverService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
            // reconnect, so the stored field matches what is registered. Mutable, since the
            // location result is filled into the intent when it is sent (Android 12+).
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Logger.i("Request location updates");
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, pendingIntent);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.w("Location client connection failed");
        // Only posts the ConnectionResult to subscribers; this class does not retry the
        // connection.
        EventBus.getDefault().post(new GooglePlayServiceConnectionFailed(connectionResult));
    }

    @Override
    public void onConnectionSuspended(int param) {
        Logger.d("LocationClient connection has been suspend with param: %s", param);
        // Reconnecting triggers onConnected again, which registers the same PendingIntent again.
        googleApiClient.connect();
    }

    /**
     * Connect the googleApiClient and try to perform the location updates
     */
    public void startTracking() {
        Logger.i("START TRACKING");
        // When already connected without registered updates, the request is made here.
        if (!googleApiClient.isConnected()) googleApiClient.connect();
        else if (pendingIntent == null) onConnected(null);
    }

    /**
     * Stop receiving the location updates sent via the PendingIntent.
     */
    public void stopTracking() {
        Logger.i("STOP TRACKING");
        // Nothing is removed or disconnected if tracking never registered. pendingIntent is not
        // cleared, so a later startTracking reconnects and onConnected registers the updates
        // again.
        if (googleApiClient.isConnected() && pendingIntent != null) {
            Logger.i("Remove location updates");
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(pendingIntent);
            googleApiClient.disconnect();
        }
    }
}
