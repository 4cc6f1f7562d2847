/*
 * Checks the location permissions and whether GPS location is switched on. The permission checks
 * go through the superclass's permissionGranted. The context is also kept here because it is
 * needed to look up the system LocationManager.
 */
package com.zalririx.sdk.api.utils;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

/**
 * Utility for checking user Location Permission and getting status of Location Services.
 */
public class LocationPermissionChecker extends PermissionChecker {

    private final Context context;

    public LocationPermissionChecker(final Context context) {
        super(context);
        this.context = context;
    }

    public boolean hasAllLocationPermissions() {
        return hasFineAndCoarseLocationPermissions();
    }

    /**
     * Returns true only when both fine and coarse location are granted. hasAllLocationPermissions
     * gives the same answer.
     */
    public boolean hasFineAndCoarseLocationPermissions() {
        return permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean isLocationManagerEnabled() {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager service counts as disabled. Otherwise only the GPS provider is
        // checked, so a device with only network location returns false.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
