/*
 * Holds the result of an authentication call as Gson reads it from JSON: the device id, the user
 * authorization token and the instant it expires, each filled from the JSON key named in its
 * SerializedName annotation.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @SerializedName("deviceId")
    public final String deviceId;
    @SerializedName("token")
    public final UserAuthorizationToken token;
    @SerializedName("expiresAt")
    public final Instant expiresAt;

    public AuthResponse(final String deviceId,
                        final UserAuthorizationToken userAuthorizationToken,
                        final Instant expiresAt
    ) {
        this.deviceId = deviceId;
        token = userAuthorizationToken;
        this.expiresAt = expiresAt;
    }
}
