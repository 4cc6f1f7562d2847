/*
 * Maps the JSON strings "available", "fixedEnabled" and "fixedDisabled" to the daily-receipt
 * options a community allows.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum DailyReceiptConfigRequirement {
  @SerializedName("available")
  AVAILABLE,

  @SerializedName("fixedEnabled")
  FIXED_ENABLED,

  @SerializedName("fixedDisabled")
  FIXED_DISABLED
}
