package com.zalririx.sdk.community.monitor.geometry;

import java.util.List;

public abstract class Area {

    /**
     * Takes a list of Points (x, y) and returns an
     * Area object
     *
     * @param points the points
     * @return Area
     */
    public static Area fromPoints(final List<GeoPoint> points) {
        // Fewer than three points makes the polygon builder throw.
        final Polygon2.PolygonBuilder builder = Polygon2.builder();
        for (final GeoPoint point : points) {
            builder.addPoint(toPlanarPoint(point));
        }

        return new AreaBuilder()
                .withPolygon(builder.build())
                .build();
    }

    /**
     * Longitude becomes x and latitude y, so containment is tested on raw degrees treated as a
     * flat plane.
     */
    public static PlanarPoint toPlanarPoint(final GeoPoint point) {
        return new PlanarPoint(point.getLongitude().getAngle(), point.getLatitude().getAngle());
    }

    public abstract Polygon2 getPolygon();

    public boolean contains(final GeoPoint point) {
        return getPolygon().contains(toPlanarPoint(point));
    }
}
