/*
 * Holds one location fix as a POSITION TrackingEvent with a GeoJSON point, horizontal accuracy,
 * optional altitude data and the provider. Two factories build it, one from a geolocation web
 * response and one from an Android Location, and both set source APP. The coordinate getters read
 * the point's coordinates array in longitude, latitude order, and distanceBetween uses them to
 * measure between two events.
 */
package com.zalririx.sdk.internal.domains.events;

import android.location.Location;
import android.os.Build;

import com.zalririx.sdk.api.domains.GeoJsonPoint;
import com.zalririx.sdk.internal.adapters.https.model.GeolocationResponse;
import com.zalririx.sdk.internal.domains.LocationProvider;
import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.clock.ServerTime;
import com.google.gson.annotations.SerializedName;

public class PositionEvent extends TrackingEvent {

    private static final TrackingEventType positionType = TrackingEventType.POSITION;

    @SerializedName("position")
    private final GeoJsonPoint position;

    @SerializedName("accuracy")
    private final float accuracy;

    /**
     * Boxed so it can be null; the geolocation factory never sets it.
     */
    @SerializedName("altitude")
    private final Double altitude;

    @SerializedName("altitudeAccuracy")
    private final Float altitudeAccuracy;

    @SerializedName("provider")
    private final LocationProvider provider;

    public PositionEvent(GeoJsonPoint position, LocationProvider provider, float accuracy, ServerTime actionRequest,
            Double altitude, Float altitudeAccuracy) {
        super(positionType, TrackingEventSource.APP, actionRequest);
        this.position = position;
        this.provider = provider;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.altitudeAccuracy = altitudeAccuracy;
    }

    /**
     * Any exception while reading the response, such as a null accuracy, is printed and turns into
     * a null result, so callers must handle null. Accuracy is cut to an int first, so 12.7 becomes
     * 12.0.
     */
    public static PositionEvent ofGMapProvider(GeolocationResponse geolocationResponse, ServerTime actionRequest) {
        try {
            GeoJsonPoint position = GeoJsonPoint.create(geolocationResponse.getLongitude(),
                    geolocationResponse.getLatitude());
            return new PositionEvent(position, LocationProvider.GOOGLE_MAPS_API, geolocationResponse.getAccuracy().intValue(),
                    actionRequest, null, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PositionEvent ofGPSProvider(Location location, ServerTime actionRequest) {

        PositionEvent positionEvent;

        // Vertical accuracy is read only on API 26 and above; on older devices altitudeAccuracy
        // stays null while altitude is still set. A fix from a mock provider is tagged MOCK, any
        // other UNKNOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            positionEvent = new PositionEvent(
                    GeoJsonPoint.create(location.getLongitude(), location.getLatitude()),
                    location.isFromMockProvider() == true ? LocationProvider.MOCK : LocationProvider.UNKNOWN,
                    location.getAccuracy(),
                    actionRequest,
                    location.getAltitude(),
                    location.getVerticalAccuracyMeters());
        }
        else {
            positionEvent = new PositionEvent(
                GeoJsonPoint.create(location.getLongitude(), location.getLatitude()),
                location.isFromMockProvider() == true ? LocationProvider.MOCK : LocationProvider.UNKNOWN,
                location.getAccuracy(),
                actionRequest,
                location.getAltitude(),
                null);
        }

        return positionEvent;
    }

    public float distanceBetween(PositionEvent otherPosition) {

        // Location.distanceBetween writes the distance in meters into results[0]; a one-element
        // array asks for nothing more.
        float results[] = new float[1];

        Location.distanceBetween(
                this.getLatitude(),
                this.getLongitude(),
                otherPosition.getLatitude(),
                otherPosition.getLongitude(),
                results
        );

        return results[0];
    }

    public float getAccuracy() {
        return accuracy;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Float getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    /**
     * Index 1 is latitude because GeoJSON puts longitude first; this needs a non-null position.
     */
    public double getLatitude() {
        return getLngLat()[1];
    }

    public double[] getLngLat() {
        if (position == null) {
            return null;
        }
        return position.coordinates();
    }

    public double getLongitude() {
        return getLngLat()[0];
    }

    public GeoJsonPoint getPosition() {
        return position;
    }

    public LocationProvider getProvider() {
        return provider;
    }

    /**
     * An accuracy of exactly 0 counts as having no accuracy.
     */
    public boolean hasAccuracy() {
        return getAccuracy() != 0;
    }

    public boolean isLocationMocked() {
        return LocationProvider.MOCK == this.provider;
    }
}
