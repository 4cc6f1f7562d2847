/*
 * Immutable longitude/latitude pair; of takes longitude first and returns a GeoPointValue, which
 * rejects null parts and compares by value.
 */
package com.zalririx.sdk.community.monitor.geometry;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class GeoPoint {
    public abstract Latitude getLatitude();

    public abstract Longitude getLongitude();

    public static GeoPoint of(final Longitude longitude, final Latitude latitude) {
        return new GeoPointValue(longitude, latitude);
    }

}
