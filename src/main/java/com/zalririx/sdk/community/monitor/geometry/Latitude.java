/*
 * Latitude angle checked on creation: of rejects NaN and values outside -90 to 90 inclusive with
 * IllegalArgumentException, then wraps the angle in LatitudeValue.
 */
package com.zalririx.sdk.community.monitor.geometry;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Latitude {

    public static Latitude of(final double angle) {
        // NaN is checked separately because every comparison with NaN is false, so it would pass
        // the range check.
        checkNotNaN(angle);
        checkRange(angle);
        return new LatitudeValue(angle);
    }

    private static void checkNotNaN(final double angle) {
        if (Double.isNaN(angle)) {
            throw new IllegalArgumentException("angle is not a number");
        }
    }

    private static void checkRange(final double angle) {
        if (angle < -90D || angle > 90D) {
            throw new IllegalArgumentException("angle is out of range");
        }
    }

    public abstract double getAngle();

}
