/*
 * Stores the one pass type of a SwissPassMeta; equality and hashing use only that type, so every
 * SwissPassMeta with the same type() equals this one.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of SwissPassMeta and compares its values by them.
 */
abstract class SwissPassMetaBase extends SwissPassMeta {

    private final PassType type;

    SwissPassMetaBase(PassType type) {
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
        if (!(o instanceof SwissPassMeta)) {
            return false;
        }
        SwissPassMeta that = (SwissPassMeta) o;
        return Objects.equals(type, that.type());
    }

    @Override
    public int hashCode() {
        // For a null type this is Objects.hash(null), which is 31.
        return Objects.hash(type);
    }
}
