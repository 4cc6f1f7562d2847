// Stand-in for Google Play services (not available on these machines): a circle whose entering or leaving GeofencingApi reports.
package com.google.android.gms.location;

import android.os.SystemClock;

public final class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1;

    final String requestId;
    final double latitude;
    final double longitude;
    final float radius;
    final int transitionTypes;
    /** In SystemClock.elapsedRealtime() time. */
    final long expiresAt;

    private Geofence(String requestId, double latitude, double longitude, float radius, int transitionTypes, long expiresAt) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
        this.expiresAt = expiresAt;
    }

    /** GeofencingEvent hands back the triggering fences by id only. */
    static Geofence ofRequestId(String requestId) {
        return new Geofence(requestId, 0, 0, 0, 0, Long.MAX_VALUE);
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "Geofence[" + requestId + "]";
    }

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private long duration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** The delay only counts for dwell transitions, which no caller asks for. */
        public Builder setLoiteringDelay(int millis) {
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            duration = millis;
            return this;
        }

        /**
         * Builds without any checks, unlike Play services, whose build() throws when the request
         * id or transition types are not set; here a missing id stays null, and zero transition
         * types give a fence that GeofencingApi never reports.
         */
        public Geofence build() {
            long expiresAt = duration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + duration;
            return new Geofence(requestId, latitude, longitude, radius, transitionTypes, expiresAt);
        }
    }
}
