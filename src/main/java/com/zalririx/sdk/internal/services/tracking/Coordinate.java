/*
 * Immutable latitude/longitude pair with value equality, used as the element type of the set that
 * counts distinct positions.
 */
package com.zalririx.sdk.internal.services.tracking;

import com.zalririx.sdk.community.monitor.geometry.Latitude;
import com.zalririx.sdk.community.monitor.geometry.Longitude;

import java.util.Objects;

public final class Coordinate {
    private final Latitude latitude;
    private final Longitude longitude;

    public Coordinate(Latitude latitude, Longitude longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Coordinate)) return false;

        Coordinate other = (Coordinate)o;

        // Objects.equals lets either field be null, and two coordinates whose fields are both null
        // are equal.
        return Objects.equals(this.latitude, other.latitude) && Objects.equals(this.longitude, other.longitude);
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, which matches equals, and the 31 multiplier combines the latitude
        // hash with the longitude hash.
        int result = latitude != null ? latitude.hashCode() : 0;
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Coordinate(latitude=" + latitude + ", longitude=" + longitude + ')';
    }
}
