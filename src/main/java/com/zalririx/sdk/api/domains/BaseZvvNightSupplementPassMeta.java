/*
 * An immutable holder for a single required pass type. equals, hashCode and toString depend on
 * that type alone, so any two ZvvNightSupplementPassMeta with the same type are equal.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

abstract class BaseZvvNightSupplementPassMeta extends ZvvNightSupplementPassMeta {

    private final PassType type;

    BaseZvvNightSupplementPassMeta(
            PassType type) {
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ZvvNightSupplementPassMeta) {
            ZvvNightSupplementPassMeta that = (ZvvNightSupplementPassMeta) o;
            return this.type.equals(that.type());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a single field, the result is 1000003 ^ type.hashCode().
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "ZvvNightSupplementPassMeta{"
                + "type=" + type
                + "}";
    }

    @Override
    @SerializedName("type")
    public PassType type() {
        return type;
    }

}
