/*
 * Keeps a ring as a list of coordinate lists and compares it with any LinearRing by that nested
 * list alone.
 */
package com.zalririx.sdk.api.domains;

import java.util.List;
import java.util.Objects;

/**
 * Holds the properties of LinearRing and compares its values by them.
 */
abstract class LinearRingValue extends LinearRing {

    private final List<List<Double>> coordinates;

    LinearRingValue(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public List<List<Double>> coordinates() {
        return coordinates;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinearRing)) {
            return false;
        }
        LinearRing that = (LinearRing) o;
        // List equality goes element by element in order, so the same points starting at another
        // position make the two rings unequal.
        return Objects.equals(coordinates, that.coordinates());
    }

    @Override
    public int hashCode() {
        return Objects.hash(coordinates);
    }
}
