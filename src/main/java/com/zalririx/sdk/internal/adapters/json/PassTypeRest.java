/*
 * Values of a pass JSON "type" field, matched by their SerializedName strings. UNKNOWN has no name
 * and is what PassRestTypeAdapter substitutes for a value that matches none.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.annotations.SerializedName;

public enum PassTypeRest {
  @SerializedName("zones")
  ZONES,
  @SerializedName("tariff")
  TARIFF,
  @SerializedName("zvvNightSupplement")
  ZVV_NIGHT_SUPPLEMENT,
  @SerializedName("vvvCard")
  VVV_CARD,
  @SerializedName("halfFare")
  HALF_FARE,
  @SerializedName("generic")
  GENERIC,
  @SerializedName("swissPass")
  SWISS_PASS,
  UNKNOWN
}
