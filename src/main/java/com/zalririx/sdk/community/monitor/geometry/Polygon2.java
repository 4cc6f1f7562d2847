package com.zalririx.sdk.community.monitor.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for operation and representation of a planar polygon.
 */
public class Polygon2 {
    /**
     * Edges follow point order and include the closing edge; bounds is the box around all points.
     */
    private final List<Edge> edges;
    private final Bounds bounds;

    private Polygon2(final List<Edge> edges,
                     Bounds bounds) {
        this.edges = edges;
        this.bounds = bounds;
    }

    public static PolygonBuilder builder() {
        return new PolygonBuilder();
    }

    /**
     * New edge from a point just left of the lower left corner of this.bounds
     * to point p.
     *
     * @param p the end point of the ray
     * @return the ray as an Edge
     */
    private Edge rayFrom(PlanarPoint p) {
        // The start sits left of minX by a ten-millionth of the width. For example, minX 6 and
        // maxX 10 give x = 6 - 4e-7 at minY. With zero width it lies exactly on minX.
        final PlanarPoint e =
                new PlanarPoint(
                        this.bounds.minX - (this.bounds.maxX - this.bounds.minX) / 10000000.0,
                        this.bounds.minY);
        return new Edge(e, p);
    }

    private boolean isInBounds(PlanarPoint p) {
        return (!(p.x < this.bounds.minX) && !(p.x > this.bounds.maxX)
                && !(p.y < this.bounds.minY) && !(p.y > this.bounds.maxY));
    }

    public boolean contains(final PlanarPoint p) {
        // Points outside the box are rejected before any edge test. Points on the box border count
        // as inside it.
        if (!isInBounds(p)) {
            return false;
        }
        // create a ray from outside of the bounds to the point
        final Edge r = rayFrom(p);

        int intersections = 0;
        // find the number of intersections with all edges
        for (final Edge e : this.edges) {
            // Only the segment between the ray start and p is tested, not an infinite ray.
            if (intersects(r, e)) {
                intersections++;
            }
        }
        // an odd number of intersections means the point is inside
        return intersections % 2 != 0;
    }

    private boolean intersects(final Edge e1, final Edge e2) {
        final PlanarPoint x;
        // at least one of the edges is vertical
        if (e1.isVertical() || e2.isVertical()) {
            if (e1.isVertical() && !e2.isVertical()) {
                final double x1 = e1.getStart().x;
                final double y1 = e2.getSlope() * x1 + e2.getIntercept();
                x = new PlanarPoint(x1, y1);
            } else if (!e1.isVertical() && e2.isVertical()) {
                final double x1 = e2.getStart().x;
                final double y1 = e1.getSlope() * x1 + e1.getIntercept();
                x = new PlanarPoint(x1, y1);
            } else {
                return false; // both lines are vertical so either they are the same lines with same x value and therefore overlap or they do not intersect
            }
        } else if (e1.getSlope() - e2.getSlope() == 0) {
            return false;
        } else {
            // Solves m1*x + b1 = m2*x + b2. For example, y = x and y = -x + 4 meet at x = 2, y =
            // 2.
            final double x1 = (e2.getIntercept() - e1.getIntercept()) / (e1.getSlope() - e2.getSlope());
            final double y1 = e2.getSlope() * x1 + e2.getIntercept();
            x = new PlanarPoint(x1, y1);
        }
        // The lines' meeting point must lie inside both edges' boxes, endpoints included.
        return e2.isWithinBounds(x) && e1.isWithinBounds(x);
    }

    /**
     * Bounding box of the polygon's points.
     */
    private static class Bounds {
        /**
         * These initial values are replaced when the first point is added.
         */
        public double maxX = Double.NEGATIVE_INFINITY;
        public double minX = Double.NEGATIVE_INFINITY;
        public double maxY = Double.NEGATIVE_INFINITY;
        public double minY = Double.NEGATIVE_INFINITY;
    }

    /**
     * Builder class for Polygon2
     */
    public static class PolygonBuilder {
        private List<PlanarPoint> points = new ArrayList<>();
        private List<Edge> edges = new ArrayList<>();
        private Bounds bounds = null;
        private boolean first = true;
        private boolean closed = false;

        private void updateBounds(PlanarPoint p) {
            // The first point sets both min and max, so a later point can only exceed one side per
            // axis, and else-if suffices.
            if (first) {
                this.bounds = new Bounds();
                this.bounds.minX = this.bounds.maxX = p.x;
                this.bounds.minY = this.bounds.maxY = p.y;
                this.first = false;
            } else {
                final double x = p.x;
                final double y = p.y;
                if (x > this.bounds.maxX) {
                    this.bounds.maxX = x;
                } else if (x < this.bounds.minX) {
                    this.bounds.minX = x;
                }
                if (y > this.bounds.maxY) {
                    this.bounds.maxY = y;
                } else if (y < this.bounds.minY) {
                    this.bounds.minY = y;
                }
            }
        }

        public PolygonBuilder addPoint(final PlanarPoint point) {
            PlanarPoint p = point;
            if (this.closed) {
                this.points = new ArrayList<>();
                this.edges = new ArrayList<>();
                this.first = true;
                this.closed = false;
            }

            updateBounds(p);

            points.add(p);
            if (this.points.size() > 1) {
                // Each point after the first adds the edge from the previous point.
                final Edge edge = new Edge(this.points.get(this.points.size() - 2), p);
                edges.add(edge);
            }

            return this;
        }

        public Polygon2 build() {
            validate();

            if (closed == false) {
                // Adds the edge back to the first point. If the last point repeats the first, this
                // edge has zero length.
                edges.add(new Edge(points.get(points.size() - 1), points.get(0)));
                closed = true;
            }

            return new Polygon2(edges, bounds);
        }

        private void validate() {
            // Checked before the closing edge is added, so fewer than three points throws
            // RuntimeException and no polygon is built.
            if (this.points.size() < 3) {
                throw new RuntimeException("Polygon must have at least 3 points");
            }
        }
    }

}
