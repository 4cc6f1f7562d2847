// Stand-in for Google Play services (not available on these machines): the older fused-location calls through a GoogleApiClient, served like FusedLocationProviderClient.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    public Location getLastLocation(GoogleApiClient client) {
        return new FusedLocationProviderClient(client.getContext()).getLastLocation();
    }

    /** Updates arrive on the calling thread's looper, as Play services delivers them. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        new FusedLocationProviderClient(client.getContext()).register(listener, request, Looper.myLooper(), listener::onLocationChanged);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        new FusedLocationProviderClient(client.getContext()).unregister(listener);
    }
}
