/*
 * Value type holding acceptedAt, version and md5; create builds instances and typeAdapter gives
 * Gson the adapter from AutoValue_AcceptedGtcs, which reads and writes those three keys.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.Instant;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class AcceptedGtcs {

    public static AcceptedGtcs create(Instant acceptedAt, String version, String md5) {
        return new AutoValue_AcceptedGtcs(acceptedAt, version, md5);
    }

    /**
     * Gson calls this adapter whenever an AcceptedGtcs sits inside a larger payload.
     */
    public static TypeAdapter<AcceptedGtcs> typeAdapter(Gson gson) {
        return new AutoValue_AcceptedGtcs.GsonTypeAdapter(gson);
    }

    @SerializedName("acceptedAt")
    public abstract Instant acceptedAt();

    @SerializedName("version")
    public abstract String version();

    @SerializedName("md5")
    public abstract String md5();

}
