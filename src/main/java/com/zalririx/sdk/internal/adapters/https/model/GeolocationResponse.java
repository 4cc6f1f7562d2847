/*
 * Holds a geolocation answer shaped as {"location":{"lat":..,"lng":..},"accuracy":..} and flattens
 * the nested coordinates into plain latitude and longitude getters next to the accuracy.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.google.gson.annotations.SerializedName;

public class GeolocationResponse {
    @SerializedName("location")
    private final Location location;
    @SerializedName("accuracy")
    private final Integer accuracy;

    public GeolocationResponse(final Location location, final Integer accuracy) {
        this.location = location;
        this.accuracy = accuracy;
    }

    /**
     * Accuracy is a boxed Integer, so it is null when the JSON has no accuracy key.
     */
    public Integer getAccuracy() {
        return accuracy;
    }

    /**
     * Reads through the nested Location, so a response without a location key makes this throw
     * NullPointerException.
     */
    public double getLatitude() {
        return location.lat;
    }

    public double getLongitude() {
        return location.lng;
    }

    private static class Location {
        public Location(final double latitude, final double longitude) {
            this.lat = latitude;
            this.lng = longitude;
        }

        @SerializedName("lat")
        final double lat;

        @SerializedName("lng")
        final double lng;
    }
}
