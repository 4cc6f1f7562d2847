/*
 * Wraps a point in time as milliseconds since the epoch; two Instant objects are equal exactly
 * when their toEpochMilli() values match.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of Instant and compares its values by them.
 */
abstract class InstantValue extends Instant {

    private final long epochMilli;

    InstantValue(long epochMilli) {
        this.epochMilli = epochMilli;
    }

    @Override
    public long toEpochMilli() {
        return epochMilli;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Instant)) {
            return false;
        }
        Instant that = (Instant) o;
        return epochMilli == that.toEpochMilli();
    }

    @Override
    public int hashCode() {
        // The long is boxed to Long, so for 0 the result is 31 * 1 + 0 = 31.
        return Objects.hash(epochMilli);
    }
}
