/*
 * Stores the one pass type of a HalfFarePassMeta and bases equality and hashing on it alone, so
 * any two HalfFarePassMeta objects with the same type() are equal.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of HalfFarePassMeta and compares its values by them.
 */
abstract class HalfFarePassMetaBase extends HalfFarePassMeta {

    private final PassType type;

    HalfFarePassMetaBase(PassType type) {
        this.type = type;
    }

    @Override
    public PassType type() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any HalfFarePassMeta, not only this class, and reads its type through the
        // accessor.
        if (!(o instanceof HalfFarePassMeta)) {
            return false;
        }
        HalfFarePassMeta that = (HalfFarePassMeta) o;
        return Objects.equals(type, that.type());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}
