package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

/**
 * Describes the entity that has created a tracking event.
 */
public enum TrackingEventSource {

    /**
     * Wire names are lower-case.
     */
    @SerializedName("app")
    APP,
    @SerializedName("user")
    USER,
    @SerializedName("jm")
    JM,
    @SerializedName("system")
    SYSTEM,

    /**
     * If source is not in the list.
     */
    UNKNOWN

}
