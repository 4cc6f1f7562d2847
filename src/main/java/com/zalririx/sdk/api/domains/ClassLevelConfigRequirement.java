/*
 * Maps the JSON strings "available", "fixedFirst" and "fixedSecond" to class-level configuration
 * constants.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum ClassLevelConfigRequirement {
  @SerializedName("available")
  AVAILABLE,

  @SerializedName("fixedFirst")
  FIXED_FIRST,

  @SerializedName("fixedSecond")
  FIXED_SECOND
}
