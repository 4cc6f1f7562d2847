package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

/**
 * Gson uses the SerializedName strings on the wire, so constants can be renamed but those strings
 * must stay as they are.
 */
public enum ClientOptions {
    @SerializedName("gmapsEnabled")
    G_MAPS_ENABLED,
    @SerializedName("gmapsOnly")
    G_MAPS_ONLY,
    @SerializedName("gmapsNoWifi")
    G_MAPS_NO_WIFI,
    @SerializedName("gmapsNoCell")
    G_MAPS_NO_CELL,
    @SerializedName("journeyFeedback")
    JOURNEY_FEEDBACK,
    @SerializedName("nsDev")
    NS_DEV,
    @SerializedName("autocheckoutDisabled")
    AUTO_CHECKOUT_DISABLED,
    @SerializedName("checkoutLocRequired")
    CHECKOUT_LOC_REQUIRED,
    @SerializedName("logViewEnabled")
    LOG_VIEW_ENABLED,
    /**
     * The colon is part of the wire name; each logging level is its own option.
     */
    @SerializedName("loggingEnabled:DEBUG")
    LOGGING_ENABLED_DEBUG, // Type of logging
    @SerializedName("loggingEnabled:INFO")
    LOGGING_ENABLED_INFO, // Type of logging
    @SerializedName("loggingEnabled:WARN")
    LOGGING_ENABLED_WARN, // Type of logging
    @SerializedName("loggingEnabled:ERROR")
    LOGGING_ENABLED_ERROR, // Type of logging
    @SerializedName("testLocations")
    TEST_LOCATIONS,
    @SerializedName("rawMotion")
    RAW_MOTION,
    /**
     * If none of the above options are included in the list.
     */
    UNKNOWN
}
