/*
 * Lists the pass kinds with their JSON names; Gson maps an unrecognised string to null rather than
 * UNKNOWN, and writes UNKNOWN by its constant name.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum PassType {
    @SerializedName("zones") ZONES,
    @SerializedName("tariff") TARIFF,
    @SerializedName("zvvNightSupplement") ZVV_NIGHT_SUPPLEMENT,
    @SerializedName("vvvCard") VVV_CARD,
    @SerializedName("halfFare") HALF_FARE,
    @SerializedName("generic") GENERIC,
    @SerializedName("swissPass") SWISS_PASS,
    UNKNOWN
}
