package com.zalririx.sdk.internal.domains;

import com.zalririx.sdk.auth.EnumUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Every constant passes its SerializedName string as name, so toString and JSON agree.
 */
public enum LocationProvider {

    @SerializedName("unknown")
    UNKNOWN("unknown"),

    @SerializedName("mock")
    MOCK("mock"),

    /**
     * Google Maps API based location determination.
     */
    @SerializedName("gmaps")
    GOOGLE_MAPS_API("gmaps");

    /**
     * Lookup map used by {@link #fromString(String)} to parse enum items from string values.
     */
    private static final Map<String, LocationProvider> names = EnumUtils.toValueMap(LocationProvider.values());

    public static LocationProvider fromString(String value) {
        return EnumUtils.getEnumValue(names, value);
    }

    private final String name;

    LocationProvider(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returns the wire string, e.g. "gmaps" for GOOGLE_MAPS_API.
        return name;
    }
}
