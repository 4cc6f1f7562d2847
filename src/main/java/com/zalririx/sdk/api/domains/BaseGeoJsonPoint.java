/*
 * Holds a GeoJsonPoint's coordinate array and compares points by the array's contents.
 */
package com.zalririx.sdk.api.domains;

import java.util.Arrays;
import java.util.Objects;

/**
 * Holds the properties of GeoJsonPoint and compares its values by them.
 */
abstract class BaseGeoJsonPoint extends GeoJsonPoint {

    /**
     * The array is kept and returned as is, so changing its elements changes this point and its
     * hash code.
     */
    private final double[] coordinates;

    BaseGeoJsonPoint(double[] coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public double[] coordinates() {
        return coordinates;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GeoJsonPoint)) {
            return false;
        }
        GeoJsonPoint that = (GeoJsonPoint) o;
        // Arrays.equals compares element by element; plain equals on arrays would match only the
        // same array instance.
        return Arrays.equals(coordinates, that.coordinates());
    }

    @Override
    public int hashCode() {
        return Objects.hash(Arrays.hashCode(coordinates));
    }
}
