/*
 * Value implementation of GeoPoint: stores both angles, rejects nulls, and bases equality, hashing
 * and text on the two fields.
 */
package com.zalririx.sdk.community.monitor.geometry;

final class GeoPointValue extends GeoPoint {
    private final Longitude longitude;
    private final Latitude latitude;

    GeoPointValue(final Longitude longitude, final Latitude latitude) {
        // Each null check runs before its field is assigned, so a null part fails with a message
        // naming that part.
        if (longitude == null) {
            throw new NullPointerException("Null longitude");
        }
        this.longitude = longitude;
        if (latitude == null) {
            throw new NullPointerException("Null latitude");
        }
        this.latitude = latitude;
    }

    @Override
    public Latitude getLatitude() {
        return latitude;
    }

    @Override
    public Longitude getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any GeoPoint, not only this class, through its getters.
        if (o instanceof GeoPoint) {
            final GeoPoint that = (GeoPoint) o;
            return this.longitude.equals(that.getLongitude())
                    && this.latitude.equals(that.getLatitude());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes longitude then latitude with the multiplier 1000003, so swapping the two values
        // usually changes the hash; equal points always hash equally because both parts do.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= longitude.hashCode();
        h$ *= 1000003;
        h$ ^= latitude.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "GeoPoint{"
                + "longitude=" + longitude + ", "
                + "latitude=" + latitude
                + "}";
    }
}
