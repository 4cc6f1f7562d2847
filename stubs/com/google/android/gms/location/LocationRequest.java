// Stand-in for Google Play services (not available on these machines): how often and how precisely locations are wanted; turned into Android's own request.
package com.google.android.gms.location;

import java.util.Objects;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000;
    /** -1 until set: Android then allows a sixth of the interval, as Play services does. */
    private long fastestInterval = -1;
    private long maxWaitTime;
    private float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        maxWaitTime = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    /** Play services' priorities have the same values as Android's qualities. */
    android.location.LocationRequest toPlatform() {
        android.location.LocationRequest.Builder builder = new android.location.LocationRequest.Builder(interval)
                .setQuality(priority)
                .setMaxUpdateDelayMillis(maxWaitTime)
                .setMinUpdateDistanceMeters(smallestDisplacement);
        if (fastestInterval >= 0) builder.setMinUpdateIntervalMillis(fastestInterval);
        return builder.build();
    }

    /** Callers compare requests to keep an unchanged one running. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationRequest)) return false;
        LocationRequest other = (LocationRequest) o;
        return priority == other.priority && interval == other.interval && fastestInterval == other.fastestInterval
                && maxWaitTime == other.maxWaitTime && smallestDisplacement == other.smallestDisplacement;
    }

    @Override
    public int hashCode() {
        return Objects.hash(priority, interval, fastestInterval, maxWaitTime, smallestDisplacement);
    }
}
