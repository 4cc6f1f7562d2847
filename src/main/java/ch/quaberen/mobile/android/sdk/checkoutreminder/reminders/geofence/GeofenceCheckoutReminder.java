/*
 * Registers a Google Play Services geofence around each active checkout station, so that entering
 * or leaving one is delivered to GeofenceTransitionsIntentService. start reads the active stations
 * from the handler. Only when at least one exists does it build and connect a GoogleApiClient. The
 * fences are added in onConnected once the connection is up, and only if fine-location permission
 * is granted. stop and onConnectionSuspended remove the fences through the PendingIntent stored at
 * registration, and stop then disconnects. Connection failures are posted on the default EventBus
 * instead of being handled here.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.BaseReminder;
import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.ReminderType;
import ch.quaberen.mobile.android.sdk.eventbus.GooglePlayServiceConnectionFailed;
import ch.quaberen.mobile.android.sdk.storage.database.model.CheckoutStation;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GeofenceCheckoutReminder extends BaseReminder implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Radius of a normal station's fence. A meta station gets the wider 150 m below, so a station
     * with a meta key covers 150 m around its coordinates instead of 70 m.
     */
    private final static int DISTANCE_TO_GEOFENCE_IN_METERS = 70;
    private final static int DISTANCE_TO_META_GEOFENCE_IN_METERS = 150;

    /**
     * Source of the active checkout stations, read anew on each start().
     */
    private final CheckoutReminderHandler checkoutReminderHandler;

    /**
     * Built fresh by each start that finds stations. It stays null if start never ran or found
     * none, and stop checks for that first.
     */
    private GoogleApiClient mApiClient;
    /**
     * The fences from the latest start(), read by onConnected once the client connects.
     */
    private List<Geofence> mGeofenceList;
    /**
     * Set in onConnected before the permission check, so it can be non-null even when no fences
     * were added. Removal only happens when it is non-null.
     */
    private PendingIntent mGeofenceRequestServiceIntent;

    public GeofenceCheckoutReminder(Context context, CheckoutReminderHandler checkoutReminderHandler) {
        super(context);
        this.checkoutReminderHandler = checkoutReminderHandler;
    }

    /**
     * Builds one fence per active station, keyed by the station key that
     * GeofenceTransitionsIntentService matches back: the meta key when it is non-empty, otherwise
     * the didok as a string. An empty station list gives an empty result, which start treats as
     * nothing to register.
     */
    private List<Geofence> assignGeofencePoints() {

        ArrayList<Geofence> stationGeofenceList = new ArrayList<Geofence>();

        String requestId = null;

        List<CheckoutStation> checkoutStationList = checkoutReminderHandler.getActiveCheckoutEntries();
        int distanceToGeofenceInMeters = DISTANCE_TO_GEOFENCE_IN_METERS;

        for (CheckoutStation checkoutStation : checkoutStationList) {


            // do a check whether the station is a meta station or a normal checkout station


            if ( checkoutStation.getMeta() != null && checkoutStation.getMeta().length() > 0) {

                // Meta station: meta "ABC" gives request id "ABC" and a 150 m radius.
                requestId = checkoutStation.getMeta();
                distanceToGeofenceInMeters = DISTANCE_TO_META_GEOFENCE_IN_METERS;
            }

            // if the station is not a meta station we take the didok for it
            else {
                // Normal station: didok 1234 gives request id "1234" with the 70 m radius. The
                // radius is set again here because the previous iteration may have left the meta
                // value.
                requestId = String.valueOf(checkoutStation.getDidok());
                distanceToGeofenceInMeters = DISTANCE_TO_GEOFENCE_IN_METERS;
            }

            // Fires on both enter and exit, never expires, has a loitering delay of 1000 * 60 =
            // 60,000 ms, and is centred on the station's latitude and longitude.
            Geofence mGeofence = new Geofence.Builder()
                    .setRequestId(requestId)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setLoiteringDelay(1000 * 60)
                    .setCircularRegion(checkoutStation.getLat(), checkoutStation.getLng(), distanceToGeofenceInMeters)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build();

            stationGeofenceList.add(mGeofence);
        }

        return stationGeofenceList;
    }

    private PendingIntent getGeofenceTransitionPendingIntent() {
        Intent intent = new Intent(applicationContext, GeofenceTransitionsIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, which
        // removeGeofences needs to match what addGeofences registered. It must be mutable, since
        // the geofencing event is filled into the intent when it is sent (Android 12+).
        return PendingIntent.getService(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Package-private access to the fences built by the last start(); null before start has run.
     */
    List<Geofence> getGeofenceList() {
        return this.mGeofenceList;
    }

    @Override
    public ReminderType getType() {
        // Reported as GeofenceAndMotionReminder because entering a fence only starts motion
        // detection in GeofenceTransitionsIntentService, and the notification waits for motion.
        return ReminderType.GeofenceAndMotionReminder;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Stored before the permission check so that stop and onConnectionSuspended remove with
        // the same PendingIntent that was used to add.
        mGeofenceRequestServiceIntent = getGeofenceTransitionPendingIntent();

        // Without ACCESS_FINE_LOCATION nothing is registered, though the client stays connected
        // until stop.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            GeofencingRequest request = new GeofencingRequest.Builder()
                    .addGeofences(mGeofenceList)
                    .setInitialTrigger(0)
                    .build();
            // Adds the whole list in one request. The list is non-empty because start only
            // connects when it found stations.
            LocationServices.GeofencingApi.addGeofences(
                    mApiClient,
                    request,
                    mGeofenceRequestServiceIntent);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Posts the failure so that subscribers to GooglePlayServiceConnectionFailed can react;
        // nothing here retries the connection.
        EventBus.getDefault().post(new GooglePlayServiceConnectionFailed(connectionResult));
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Removes this reminder's fences on suspension, but only once onConnected has created the
        // PendingIntent.
        if (mGeofenceRequestServiceIntent != null) {
            LocationServices.GeofencingApi.removeGeofences(
                    mApiClient,
                    mGeofenceRequestServiceIntent);
        }
    }

    @Override
    public void start() {

        // Re-reads the active stations on every call, so stations activated since the last start
        // are picked up only when start runs again.
        mGeofenceList = assignGeofencePoints();

        if (mGeofenceList.size() != 0) {
            mApiClient = new GoogleApiClient.Builder(applicationContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            if (!mApiClient.isConnecting() || !mApiClient.isConnected()) {
                mApiClient.connect();
            }
        }
    }

    @Override
    public void stop() {
        // Nothing to undo if start never built a client, for example when there were no active
        // stations.
        if(mApiClient == null) return;

        // Removal needs a live connection and the PendingIntent from onConnected; without both,
        // the fences are not removed here.
        if (mApiClient.isConnected() && mGeofenceRequestServiceIntent != null) {
            LocationServices.GeofencingApi.removeGeofences(
                    mApiClient,
                    mGeofenceRequestServiceIntent);
        }

        // Disconnects whether the client is still connecting or already connected.
        if (mApiClient.isConnecting() || mApiClient.isConnected()) {
            mApiClient.disconnect();
        }
    }

}
