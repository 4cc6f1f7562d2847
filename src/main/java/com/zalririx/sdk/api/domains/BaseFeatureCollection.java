/*
 * Holds a FeatureCollection's list of features and makes equality and hashing depend only on that
 * list.
 */
package com.zalririx.sdk.api.domains;

import java.util.List;
import java.util.Objects;

/**
 * Holds the properties of FeatureCollection and compares its values by them.
 */
abstract class BaseFeatureCollection extends FeatureCollection {

    private final List<Feature> geojsonFeature;

    /**
     * The list is stored as given, not copied, so later changes to it by the caller show through
     * features() and alter the results of equals and hashCode.
     */
    BaseFeatureCollection(List<Feature> geojsonFeature) {
        this.geojsonFeature = geojsonFeature;
    }

    @Override
    public List<Feature> features() {
        return geojsonFeature;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FeatureCollection)) {
            return false;
        }
        FeatureCollection that = (FeatureCollection) o;
        return Objects.equals(geojsonFeature, that.features());
    }

    @Override
    public int hashCode() {
        return Objects.hash(geojsonFeature);
    }
}
