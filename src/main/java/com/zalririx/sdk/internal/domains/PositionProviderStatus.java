/*
 * States a position provider can report, each read and written by Gson as the lowercase string in
 * its SerializedName, such as no_permission.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

public enum PositionProviderStatus {
    @SerializedName("enabled")
    ENABLED,

    @SerializedName("disabled")
    DISABLED,

    @SerializedName("failed")
    FAILED,

    @SerializedName("no_permission")
    NO_PERMISSION,

    @SerializedName("resolution_required")
    RESOLUTION_REQUIRED,

    @SerializedName("settings_change_unavailable")
    SETTINGS_CHANGE_UNAVAILABLE

}
