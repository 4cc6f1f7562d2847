/*
 * Builds a fused location request for an accuracy level. HIGH gets high-accuracy priority with a 2
 * second interval; every other level gets balanced-power priority with 15 seconds.
 */
package com.zalririx.sdk.location.position;

import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.google.android.gms.location.LocationRequest;

public class LocationRequestFactory {

    private int priorityFor(PositioningAccuracyLevel level) {
        // A null level throws NullPointerException from the switch.
        switch (level) {
            case HIGH:
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
            default:
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        }
    }

    private int intervalFor(PositioningAccuracyLevel level) {
        switch (level) {
            case HIGH:
                return 2 * 1000;
            default:
                return 15 * 1000;
        }
    }

    public LocationRequest create(PositioningAccuracyLevel level) {
        LocationRequest locationRequest = new LocationRequest();
        long interval = intervalFor(level);
        locationRequest.setInterval(interval);
        // The fastest interval equals the interval, so updates should not arrive faster than the
        // chosen rate, e.g. no more often than every 2000 ms at HIGH.
        locationRequest.setFastestInterval(interval);
        // Zero displacement means updates are not held back when the device stays still.
        locationRequest.setSmallestDisplacement(0);
        locationRequest.setPriority(priorityFor(level));
        return locationRequest;
    }

}
