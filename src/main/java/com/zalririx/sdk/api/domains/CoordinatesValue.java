/*
 * Immutable latitude and longitude pair whose equals and hashCode work on the exact bit patterns
 * of the two doubles. Equality is checked against any Coordinates through its accessors, not only
 * against this class.
 */
package com.zalririx.sdk.api.domains;

final class CoordinatesValue extends Coordinates {
  private final double latitude;
  private final double longitude;

  CoordinatesValue(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public double latitude() {
    return latitude;
  }

  @Override
  public double longitude() {
    return longitude;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Coordinates) {
      Coordinates that = (Coordinates) o;
      // Comparing doubleToLongBits makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==; this
      // matches the bit-based hash below, so equal objects always hash alike.
      return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(that.latitude())
          && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(that.longitude());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit pattern into an int by XORing its high and low halves; for example -0.0 has
    // bits 0x8000000000000000, which folds to 0x80000000, while 0.0 folds to 0.
    h ^= (int) ((Double.doubleToLongBits(latitude) >>> 32) ^ Double.doubleToLongBits(latitude));
    h *= 1000003;
    h ^= (int) ((Double.doubleToLongBits(longitude) >>> 32) ^ Double.doubleToLongBits(longitude));
    return h;
  }

  @Override
  public String toString() {
    return "Coordinates{latitude=" + latitude + ", longitude=" + longitude + "}";
  }
}
