/*
 * Lists the client compatibility levels read from JSON and maps each to a JourneyTracking
 * not-ready reason.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.google.gson.annotations.SerializedName;

/**
 * Captures the possible levels of client compatibility.
 */
public enum CompatibilityRest {
    @SerializedName("latest") LATEST,
    @SerializedName("old") OLD,
    @SerializedName("unsupported") UNSUPPORTED,
    /**
     * UNKNOWN and ERROR have no SerializedName, so Gson reads and writes them by their constant
     * names.
     */
    UNKNOWN,
    ERROR;

    /**
     * OLD and UNSUPPORTED map to their own reasons, and UNKNOWN and ERROR share UNKNOWN_CLIENT.
     * LATEST matches no case, so it leaves the switch and gets null.
     */
    public JourneyTracking.NotReadyReason toNotReadyReason() {
        switch (this) {
            case OLD: {
                return JourneyTracking.NotReadyReason.OLD_CLIENT;
            }
            case UNSUPPORTED: {
                return JourneyTracking.NotReadyReason.EXPIRED_CLIENT;
            }
            case UNKNOWN:
            case ERROR: {
                return JourneyTracking.NotReadyReason.UNKNOWN_CLIENT;
            }
        }
        return null;
    }
}
