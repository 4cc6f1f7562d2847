/*
 * Wraps a non-null string as a TrackerId and rejects null when it is constructed.
 */
package com.zalririx.sdk.api.services.tracking.domain;

final class StringTrackerId extends TrackerId {

    private final String value;

    StringTrackerId(final String value) {
        if (value == null) {
            throw new NullPointerException("Null value");
        }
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
        // Equality compares value() against any TrackerId, not only this class, so two ids holding
        // the same string are equal.
        if (o instanceof TrackerId) {
            TrackerId that = (TrackerId) o;
            return this.value.equals(that.value());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is (1 * 1000003) ^ value.hashCode(). It depends only on the string, which keeps
        // it consistent with equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.value.hashCode();
        return h$;
    }

}
