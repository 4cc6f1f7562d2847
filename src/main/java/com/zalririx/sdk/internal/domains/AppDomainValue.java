/*
 * Immutable holder of one required string, serialized by Gson under the key appDomain, with
 * value-based equality against any AppDomain.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("AutoValueImmutableFields")
final class AppDomainValue extends AppDomain {

    private final String value;

    AppDomainValue(
            String value) {
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
    }

    @SerializedName("appDomain")
    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "AppDomain{"
                + "value=" + value
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares with any AppDomain through getValue, so another AppDomain implementation
        // holding the same string counts as equal.
        if (o instanceof AppDomain) {
            AppDomain that = (AppDomain) o;
            return this.value.equals(that.getValue());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For this single field the result is 1000003 XOR value.hashCode().
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.value.hashCode();
        return h$;
    }

}
