// Stand-in for Google Play services (not available on these machines): keeps the caller's fences and, on each location from Android's LocationManager, sends ENTER/EXIT transitions to the caller's PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GeofencingApi {
    /** Fences by PendingIntent, kept for the process as Play services keeps them, so that another client can remove them. */
    private static final Map<PendingIntent, Watch> WATCHES = new HashMap<>();

    /** Fences added again under a PendingIntent join those it has; one with a known id replaces the old one. */
    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        Context context = client.getContext();
        Watch watch;
        synchronized (WATCHES) {
            watch = WATCHES.get(pendingIntent);
            if (watch == null) {
                watch = new Watch(context, pendingIntent);
                WATCHES.put(pendingIntent, watch);
                context.getSystemService(LocationManager.class)
                        .requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, watch, Looper.getMainLooper());
            }
        }
        watch.add(request, new FusedLocationProviderClient(context).getLastLocation());
    }

    public void removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        remove(pendingIntent);
    }

    private static void remove(PendingIntent pendingIntent) {
        synchronized (WATCHES) {
            Watch watch = WATCHES.remove(pendingIntent);
            if (watch != null) watch.context.getSystemService(LocationManager.class).removeUpdates(watch);
        }
    }

    /** The fences of one PendingIntent, and whether the last location was inside each (unknown counts as outside). */
    private static final class Watch implements android.location.LocationListener {
        final Context context;
        final PendingIntent pendingIntent;
        final Map<String, Geofence> fences = new LinkedHashMap<>();
        final Map<String, Boolean> inside = new HashMap<>();

        Watch(Context context, PendingIntent pendingIntent) {
            this.context = context;
            this.pendingIntent = pendingIntent;
        }

        /** Being inside at the last known location enters a fence only if the request's initial trigger says so. */
        synchronized void add(GeofencingRequest request, Location last) {
            ArrayList<String> entered = new ArrayList<>();
            for (Geofence fence : request.geofences) {
                fences.put(fence.requestId, fence);
                inside.remove(fence.requestId);
                if (last == null) continue;
                boolean in = contains(fence, last);
                inside.put(fence.requestId, in);
                if (in && (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0
                        && (fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    entered.add(fence.requestId);
                }
            }
            send(Geofence.GEOFENCE_TRANSITION_ENTER, entered);
        }

        @Override
        public synchronized void onLocationChanged(Location location) {
            ArrayList<String> entered = new ArrayList<>();
            ArrayList<String> exited = new ArrayList<>();
            for (Iterator<Geofence> it = fences.values().iterator(); it.hasNext(); ) {
                Geofence fence = it.next();
                if (SystemClock.elapsedRealtime() >= fence.expiresAt) {
                    it.remove();
                    inside.remove(fence.requestId);
                    continue;
                }
                boolean in = contains(fence, location);
                if (in == Boolean.TRUE.equals(inside.put(fence.requestId, in))) continue;
                int transition = in ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if ((fence.transitionTypes & transition) != 0) (in ? entered : exited).add(fence.requestId);
            }
            send(Geofence.GEOFENCE_TRANSITION_ENTER, entered);
            send(Geofence.GEOFENCE_TRANSITION_EXIT, exited);
        }

        private static boolean contains(Geofence fence, Location location) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), fence.latitude, fence.longitude, distance);
            return distance[0] <= fence.radius;
        }

        /** A cancelled PendingIntent ends its fences, as in Play services. */
        private void send(int transition, ArrayList<String> requestIds) {
            if (requestIds.isEmpty()) return;
            Intent fillIn = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds);
            try {
                pendingIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                remove(pendingIntent);
            }
        }
    }
}
