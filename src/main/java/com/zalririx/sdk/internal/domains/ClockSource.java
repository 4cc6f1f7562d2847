package com.zalririx.sdk.internal.domains;

import com.google.gson.annotations.SerializedName;

/**
 * Wire values are the camelCase SerializedName strings.
 */
public enum ClockSource {
    @SerializedName("client")
    CLIENT,

    @SerializedName("server")
    SERVER,

    @SerializedName("clientServer")
    CLIENT_SERVER,

    /**
     * UNKNOWN has no SerializedName, so its wire name is "UNKNOWN".
     */
    @SerializedName("clientServerFixedOffset")
    CLIENT_SERVER_FIXED_OFFSET,

    /**
     * If Clock source is not in the list.
     */
    UNKNOWN
}
