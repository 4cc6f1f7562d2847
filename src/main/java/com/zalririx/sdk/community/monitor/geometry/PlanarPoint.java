package com.zalririx.sdk.community.monitor.geometry;

/**
 * A point in the plane of the point-in-polygon test: x is the longitude and y the latitude angle.
 */
public final class PlanarPoint {
    public final double x;
    public final double y;

    public PlanarPoint(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
