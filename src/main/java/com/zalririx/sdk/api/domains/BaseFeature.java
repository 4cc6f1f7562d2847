/*
 * Holds a Feature's polygon geometry and bases equality on it alone: two Features are equal when
 * their geometry() values are equal, null included.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of Feature and compares its values by them.
 */
abstract class BaseFeature extends Feature {

    private final Polygon geom;

    BaseFeature(Polygon geom) {
        this.geom = geom;
    }

    @Override
    public Polygon geometry() {
        return geom;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Feature)) {
            return false;
        }
        Feature that = (Feature) o;
        // Equality is delegated to Polygon's own equals, so that method decides whether two
        // features match.
        return Objects.equals(geom, that.geometry());
    }

    @Override
    public int hashCode() {
        return Objects.hash(geom);
    }
}
