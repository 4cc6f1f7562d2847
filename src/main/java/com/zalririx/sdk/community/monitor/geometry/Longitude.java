/*
 * Longitude angle checked on creation: of rejects NaN and values outside -180 to 180 inclusive, so
 * both 180 and -180 are accepted and are distinct values.
 */
package com.zalririx.sdk.community.monitor.geometry;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Longitude {

    public static Longitude of(final double angle) {
        // NaN is checked separately because every comparison with NaN is false, so it would pass
        // the range check.
        checkNotNaN(angle);
        checkRange(angle);
        return new LongitudeValue(angle);
    }

    private static void checkNotNaN(final double angle) {
        if (Double.isNaN(angle)) {
            throw new IllegalArgumentException("angle is not a number");
        }
    }

    private static double checkRange(final double angle) {
        if (angle < -180D || angle > 180D) {
            throw new IllegalArgumentException("angle is out or range");
        }
        return angle;
    }

    public abstract double getAngle();

}
