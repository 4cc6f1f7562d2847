// Stand-in for Google Play services (not available on these machines): fused locations from Android's LocationManager (all providers, via the passive one), sent to the caller's callback or PendingIntent until removed; mock flags stay on the locations.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    /** Registrations by the caller's callback or listener, kept for the process as Play services keeps them, so that another client can remove them. */
    private static final Map<Object, android.location.LocationListener> REGISTERED = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    /** A null looper means the calling thread's looper, or the main one if the thread has none. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        register(callback, request, looper,
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        return Tasks.forResult(null);
    }

    /** LocationManager itself sends each location to the PendingIntent; LocationResult reads it back. */
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.toPlatform(), pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        unregister(callback);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        locationManager.removeUpdates(pendingIntent);
        return Tasks.forResult(null);
    }

    /** A new request under the same callback replaces the old one, as in Play services. */
    void register(Object key, LocationRequest request, Looper looper, android.location.LocationListener listener) {
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(looper);
        synchronized (REGISTERED) {
            unregister(key);
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.toPlatform(), handler::post, listener);
            REGISTERED.put(key, listener);
        }
    }

    void unregister(Object key) {
        synchronized (REGISTERED) {
            android.location.LocationListener listener = REGISTERED.remove(key);
            if (listener != null) locationManager.removeUpdates(listener);
        }
    }

    /** The newest fix any provider has, or null. */
    Location getLastLocation() {
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = location;
            }
        }
        return newest;
    }
}
