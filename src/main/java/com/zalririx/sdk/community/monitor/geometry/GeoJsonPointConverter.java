/*
 * Turns a GeoJSON point into a GeoPoint, reading longitude at index 0 and latitude at index 1;
 * out-of-range values throw from Longitude.of or Latitude.of.
 */
package com.zalririx.sdk.community.monitor.geometry;

import com.zalririx.sdk.api.domains.GeoJsonPoint;

public class GeoJsonPointConverter {
    public static GeoPoint toGeoPoint(final GeoJsonPoint point) {
        final double lon = point.coordinates()[0];
        final double lat = point.coordinates()[1];
        return GeoPoint.of(Longitude.of(lon), Latitude.of(lat));
    }
}
