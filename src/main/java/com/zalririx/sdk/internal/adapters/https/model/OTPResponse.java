/*
 * Holds a one-time-password reply as Gson reads it: the device id, a token template string and its
 * expiry, each mapped from the JSON key named in its SerializedName annotation.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

public class OTPResponse {

    @SerializedName("deviceId")
    public final String deviceId;

    @SerializedName("tokenTemplate")
    public final String tokenTemplate;

    @SerializedName("expiresAt")
    public final Instant expiresAt;

    public OTPResponse(final String deviceId,
                       final String tokenTemplate,
                       final Instant expiresAt) {
        this.deviceId = deviceId;
        this.tokenTemplate = tokenTemplate;
        this.expiresAt = expiresAt;
    }
}
