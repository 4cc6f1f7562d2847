/*
 * Keeps a polygon as a list of rings, each a list of Coordinates, exposed through ringList() and
 * used alone for equality and hashing.
 */
package com.zalririx.sdk.api.domains;

import java.util.List;
import java.util.Objects;

/**
 * Holds the properties of Polygon and compares its values by them.
 */
abstract class PolygonValue extends Polygon {

    private final List<List<Coordinates>> coordinates;

    PolygonValue(List<List<Coordinates>> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public List<List<Coordinates>> ringList() {
        return coordinates;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Polygon)) {
            return false;
        }
        Polygon that = (Polygon) o;
        // Rings and their points are compared in order, so the same rings listed in another order
        // are unequal.
        return Objects.equals(coordinates, that.ringList());
    }

    @Override
    public int hashCode() {
        return Objects.hash(coordinates);
    }
}
