/*
 * Parcelable point in time held as milliseconds since the Unix epoch, with comparisons and
 * arithmetic that return new values instead of changing this one.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Instant implements Parcelable {

    public abstract long toEpochMilli();

    public static Instant now() {
        return Instant.ofEpochMilli(System.currentTimeMillis());
    }

    public static Instant ofEpochMilli(long epochMilli) {
        return new ParcelableInstant(epochMilli);
    }

    public boolean isAfter(Instant other) {
        // Strict comparison, so for equal timestamps isAfter and isBefore both return false.
        return toEpochMilli() > other.toEpochMilli();
    }

    public boolean isBefore(Instant other) {
        return toEpochMilli() < other.toEpochMilli();
    }

    public Instant add(Duration duration) {
        // Example: an Instant at 1_000 ms plus a 500 ms duration gives a new Instant at 1_500 ms;
        // a sum past the long range wraps around without an error.
        return ofEpochMilli(toEpochMilli() + duration.toMillis());
    }

    public Instant subtract(Duration duration) {
        return ofEpochMilli(toEpochMilli() - duration.toMillis());
    }

    public Duration durationTo(Instant other) {
        return Duration.between(this, other);
    }
}
