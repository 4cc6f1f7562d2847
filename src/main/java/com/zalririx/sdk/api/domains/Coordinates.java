/*
 * A latitude and longitude pair; of takes latitude first, the reverse of GeoJsonPoint.create.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Coordinates {
    public static Coordinates of(double latitude, double longitude) {
      return new CoordinatesValue(latitude, longitude);
    }

    public abstract double latitude();
    public abstract double longitude();
}
