/*
 * Wraps a tracker identifier string. create checks it with ArgumentChecks.requireNonEmpty before
 * building the value, and toString returns the raw value.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.zalririx.sdk.auth.ArgumentChecks;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TrackerId {

    public abstract String value();

    public static TrackerId create(String id) {
        ArgumentChecks.requireNonEmpty(id);

        return new StringTrackerId(id);
    }

    /**
     * Returning the bare value lets a TrackerId be dropped straight into string concatenation or
     * logs.
     */
    @Override
    public String toString() {
        return value();
    }
}
