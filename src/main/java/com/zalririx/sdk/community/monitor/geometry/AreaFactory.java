package com.zalririx.sdk.community.monitor.geometry;

import com.zalririx.sdk.api.domains.Coordinates;
import com.zalririx.sdk.api.domains.FeatureCollection;

import java.util.ArrayList;
import java.util.List;

public class AreaFactory {
    /**
     * Converts a FeatureColection to an Area object
     *
     * @param features the feature collection, may be null
     * @return the area of the first ring of the first feature, or null if there is none
     */
    public static Area fromFeatures(final FeatureCollection features) {
        // Only the first ring of the first feature is used; other features and rings are ignored.
        if (features == null || features.features().size() < 1 || features.features().get(0).geometry().ringList().size() < 1) {
            return null;
        }
        final List<Coordinates> points = features.features().get(0).geometry().ringList().get(0);
        final List<GeoPoint> geoPoints = new ArrayList<>(points.size());
        for (final Coordinates point : points) {
            geoPoints.add(GeoPoint.of(Longitude.of(point.longitude()), Latitude.of(point.latitude())));
        }
        // A ring with fewer than three points makes the polygon builder throw instead of returning
        // null.
        return Area.fromPoints(geoPoints);
    }
}
