package ch.quaberen.mobile.android.sdk.station;

import android.location.Location;

/**
 * Distance between two coordinates on the WGS84 ellipsoid.
 */
public class GpsUtil {

    /**
     * Rounded to whole meters.
     */
    public static int getDistanceInMeters(Double lat1, Double lng1, Double lat2, Double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return Math.round(results[0]);
    }
}
