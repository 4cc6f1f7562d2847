package ch.quaberen.mobile.android.sdk.gps.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import ch.quaberen.mobile.android.sdk.eventbus.CurrentLocationDidChangeNotification;
import ch.quaberen.mobile.android.sdk.gps.location.listener.MyLocationListener;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.logging.Logger;
import ch.quaberen.mobile.android.sdk.station.model.Station;
import ch.quaberen.mobile.android.sdk.station.model.StationWrapper;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;
import ch.quaberen.mobile.android.sdk.utils.helper.ModelMapper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.greenrobot.eventbus.EventBus;

/**
 * Foreground location source. It passes every fix to the registered listener and builds a
 * CurrentLocationDidChangeNotification for the nearest station. Updates run only while a listener
 * is set.
 */
public class LocationProvider
        extends AbstractLocationProvider
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private MyLocationListener listener = null;

    private final DatabaseLoadHelper databaseLoadHelper;

    private GoogleApiClient googleApiClient;

    public LocationProvider(Context context, EnvironmentInfo environmentInfo, DatabaseLoadHelper databaseLoadHelper, MockLocationUtil mockLocationUtil) {
        super(context, environmentInfo, mockLocationUtil);
        this.databaseLoadHelper = databaseLoadHelper;
        this.googleApiClient = createGoogleApiClient();
    }

    /**
     * Post event to UI when GPS is denied or not.
     *
     * @param hasPermission
     */
    @Override
    protected void checkPermissionEvent(boolean hasPermission) {
        // Nothing to do here
    }

    /**
     * Request location updates if a listener is registered
     * and the location permission is granted.
     */
    private void startListeningLocationChangesIfNeeded() {
        // Both conditions are needed. onConnected calls this even when no listener is set, and the
        // permission may change between connects.
        if (listener != null && checkPermission()) {
            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // One-second, high-accuracy updates, delivered to onLocationResult on this object.
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, this, null);
        }
    }

    private void stopListeningLocationChangesIfNeeded() {
        // Runs only after the listener is cleared. Removal is skipped while the client is
        // disconnected.
        if (listener == null && googleApiClient.isConnected()) {
            LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(this);
        }
    }

    /**
     * Create the googleApiClient with its callbacks
     */
    protected GoogleApiClient createGoogleApiClient() {
        return new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Implemented from the {@link GoogleApiClient.ConnectionCallbacks} interface.
     * When the connected callback is invoked by the api,
     * it will try to register for location updates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        startListeningLocationChangesIfNeeded();
    }

    /**
     * Implemented from the {@link GoogleApiClient.OnConnectionFailedListener} interface.
     * Called each time the client fails to connect to Google Play services;
     * the ConnectionResult is passed on to the listener.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.w("LocationClient connection has failed");

        // Failures reach the listener only if one is set; otherwise they are just logged.
        if (listener != null) listener.onConnectionFailed(result);
    }

    /**
     * Implemented from the {@link GoogleApiClient.ConnectionCallbacks} interface.
     * Called when the Google Play services connection gets suspended; reconnects.
     */
    @Override
    public void onConnectionSuspended(int param) {
        Logger.w("LocationClient connection has been suspend with param: %s", param);
        // Reconnecting re-runs onConnected, which requests updates again if a listener is still
        // set.
        googleApiClient.connect();
    }

    /**
     * This callback will be called when any new location information is passed
     * with the location service.
     */
    @Override
    public void onLocationResult(LocationResult location) {
        final TrackingPoint trackingPoint = convertLocationToTrackingPoint(location);

        // The listener gets the point before the station lookup, even when no station is found.
        if (listener != null) listener.onLocationUpdate(trackingPoint);

        StationWrapper stationWrapper = databaseLoadHelper.getClosestStation(trackingPoint.getLat(), trackingPoint.getLng());

        // Without a nearby station, no notification is built for this fix.
        if (stationWrapper == null || stationWrapper.getStation() == null) return;
        Station station = ModelMapper.createStationFromDao(stationWrapper.getStation());
        station.setDistanceFromHere(stationWrapper.getDistance());
        // The notification carries the raw last Location together with the mock flag from the
        // converted point.
        Location myLocation = location.getLastLocation();

        EventBus.getDefault().post(new CurrentLocationDidChangeNotification(station, myLocation, trackingPoint.isFromMockProvider()));
    }

    /**
     * A null listener keeps the current one but still connects or restarts updates.
     */
    public synchronized void registerListener(MyLocationListener listener) {
        // 1. change it
        if (listener != null) this.listener = listener;

        // 2. do the deed
        if (checkPermission() && !googleApiClient.isConnected()) {
            // onConnected starts the updates once the connection is made.
            googleApiClient.connect();
        } else {
            // Reached when already connected or when permission is missing. The request is
            // attempted now and is skipped without permission.
            startListeningLocationChangesIfNeeded();
        }

        Logger.d("Register listener: %s", this.listener);
    }

    public synchronized void unregisterListener() {
        // 1. change it
        Logger.d("Unregister listener: %s", this.listener);
        // Clearing the listener first is what lets stopListeningLocationChangesIfNeeded remove the
        // updates.
        this.listener = null;

        // 2. do the deed
        stopListeningLocationChangesIfNeeded();
    }

}
