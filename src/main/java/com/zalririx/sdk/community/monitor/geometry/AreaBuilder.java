/*
 * Builds the Area used by Area.fromPoints: withPolygon stores a Polygon2 and build wraps it in a
 * PolygonArea, whose getPolygon returns that polygon.
 */
package com.zalririx.sdk.community.monitor.geometry;

import java.util.EnumSet;

class AreaBuilder {
    private final EnumSet<AreaType> unusedTypes = EnumSet.allOf(AreaType.class);
    private Polygon2 polygon;

    public AreaBuilder withPolygon(final Polygon2 polygon) {
        this.polygon = polygon;
        unusedTypes.remove(AreaType.POLYGON);
        return this;
    }

    public Area build() {
        // build does not check for a polygon; without withPolygon the Area holds null.
        return new PolygonArea(this);
    }

    private enum AreaType {
        POLYGON("polygon");

        private final String label;

        AreaType(final String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private static final class PolygonArea extends Area {
        private final Polygon2 polygon;

        @Override
        public Polygon2 getPolygon() {
            return polygon;
        }

        @Override
        public String toString() {
            return "Area{" +
                    "polygon=" + polygon +
                    "}";
        }

        private PolygonArea(final AreaBuilder b) {
            // The polygon is copied at build time, so a later withPolygon call on the builder does
            // not change an Area already built.
            polygon = b.polygon;
        }
    }
}
