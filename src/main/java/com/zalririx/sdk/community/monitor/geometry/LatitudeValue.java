/*
 * Stores a latitude angle and compares by its exact bit pattern.
 */
package com.zalririx.sdk.community.monitor.geometry;

final class LatitudeValue extends Latitude {
    private final double angle;

    LatitudeValue(final double angle) {
        this.angle = angle;
    }

    @Override
    public double getAngle() {
        return angle;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Latitude) {
            final Latitude that = (Latitude) o;
            // Comparing bits makes NaN equal itself and keeps 0.0 and -0.0 apart, unlike ==;
            // Latitude.of(0.0) and Latitude.of(-0.0) are not equal.
            return Double.doubleToLongBits(this.angle) == Double.doubleToLongBits(that.getAngle());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Folds the 64 bits into an int by XOR of the high and low halves, matching equals' use of
        // the bits.
        h$ ^= (((Double.doubleToLongBits(angle) >>> 32) ^ Double.doubleToLongBits(angle)));
        return h$;
    }

    @Override
    public String toString() {
        return "Latitude{"
                + "angle=" + angle
                + "}";
    }
}
