/*
 * Holds a line segment in the plane, with its line's slope and intercept worked out once in the
 * constructor for the ray-crossing test in Polygon2.
 */
package com.zalririx.sdk.community.monitor.geometry;

/**
 * Class for operation and representation of a planar  edge.
 */
public class Edge {
    private final PlanarPoint start;
    private final PlanarPoint end;
    private double slope = Double.NaN;
    private double intercept = Double.NaN;
    private boolean vertical = false;

    public Edge(final PlanarPoint start, final PlanarPoint end) {
        this.start = start;
        this.end = end;
        // Equal x values make the line vertical; slope and intercept then stay NaN, so callers
        // check isVertical first. Example: (0,1) to (2,5) gives slope 2 and intercept 1.
        if (end.x - start.x != 0) {
            this.slope = (end.y - start.y) / (end.x - start.x);
            this.intercept = start.y - slope * start.x;
        } else {
            this.vertical = true;
        }
    }

    public boolean isWithinBounds(PlanarPoint p) {
        final double maxX = start.x > end.x ? start.x : end.x;
        final double minX = start.x < end.x ? start.x : end.x;
        final double maxY = start.y > end.y ? start.y : end.y;
        final double minY = start.y < end.y ? start.y : end.y;
        // Inclusive box test; Polygon2 applies it to a point already on the line, so it tells
        // whether that point lies on the segment.
        if (p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY) {
            return true;
        }
        return false;
    }

    public double getIntercept() {
        return this.intercept;
    }

    public PlanarPoint getStart() {
        return this.start;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    @Override
    public String toString() {
        // Formats as start-end using each point's own toString.
        return String.format("%s-%s", start.toString(), end.toString());
    }

    public double getSlope() {
        return this.slope;
    }
}
