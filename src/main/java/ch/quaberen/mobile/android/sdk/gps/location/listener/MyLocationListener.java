package ch.quaberen.mobile.android.sdk.gps.location.listener;

import ch.quaberen.mobile.android.sdk.storage.database.model.TrackingPoint;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives the fixes of a LocationProvider, and its failure to reach the location service.
 */
public interface MyLocationListener {

    void onLocationUpdate(TrackingPoint trackingPoint);

    void onConnectionFailed(ConnectionResult connectionResult);
}
