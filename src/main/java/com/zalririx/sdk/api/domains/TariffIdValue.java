/*
 * Wraps a tariff id string; two TariffId objects are equal when their value() strings are equal,
 * with two nulls counting as equal.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of TariffId and compares its values by them.
 */
abstract class TariffIdValue extends TariffId {

    private final String value;

    TariffIdValue(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TariffId)) {
            return false;
        }
        TariffId that = (TariffId) o;
        return Objects.equals(value, that.value());
    }

    @Override
    public int hashCode() {
        // For "a" this is 31 * 1 + 97 = 128.
        return Objects.hash(value);
    }
}
