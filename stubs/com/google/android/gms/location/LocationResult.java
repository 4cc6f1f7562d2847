// Stand-in for Google Play services (not available on these machines): locations as delivered, read from a callback or from the intent LocationManager sends to a PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    /** PendingIntent requests go to LocationManager, which puts the location(s) under its own keys. */
    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED);
    }

    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) return null;
        Parcelable[] batch = intent.getParcelableArrayExtra(LocationManager.KEY_LOCATIONS);
        if (batch == null) batch = new Parcelable[] {intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED)};
        List<Location> locations = new ArrayList<>();
        for (Parcelable location : batch) locations.add((Location) location);
        return new LocationResult(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    /** The newest location, or null if there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
