/*
 * Holds a station's id, name, GeoJSON location and list of community ids, and defines equality
 * over all four, so two Station objects with the same id but another name are unequal.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import java.util.List;
import java.util.Objects;

/**
 * Holds the properties of Station and compares its values by them.
 */
abstract class StationValue extends Station {

    private final String id;
    private final String name;
    private final GeoJsonPoint location;
    /**
     * Held as given; null is allowed here, since equality and hashing use the null-tolerant
     * Objects helpers.
     */
    private final List<CommunityId> communities;

    StationValue(String id, String name, GeoJsonPoint location, List<CommunityId> communities) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.communities = communities;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public GeoJsonPoint location() {
        return location;
    }

    @Override
    public List<CommunityId> communities() {
        return communities;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Station)) {
            return false;
        }
        Station that = (Station) o;
        // Stops at the first field that differs; two null values in the same field count as equal.
        return Objects.equals(id, that.id())
                && Objects.equals(name, that.name())
                && Objects.equals(location, that.location())
                && Objects.equals(communities, that.communities());
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals() compares, so equal stations give equal hashes.
        return Objects.hash(id, name, location, communities);
    }
}
