package com.zalririx.sdk.api.domains;

/**
 * Holds the properties of UnimplementedPassMeta and compares its values by them.
 */
abstract class UnimplementedPassMetaBase extends UnimplementedPassMeta {

    UnimplementedPassMetaBase() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof UnimplementedPassMeta;
    }

    @Override
    public int hashCode() {
        return UnimplementedPassMeta.class.hashCode();
    }
}
