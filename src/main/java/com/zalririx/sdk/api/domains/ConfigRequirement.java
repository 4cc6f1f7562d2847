/*
 * Maps the JSON strings "required", "optional" and "notAvailable" to how strictly a personal field
 * is requested.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum ConfigRequirement {
  @SerializedName("required")
  REQUIRED,

  @SerializedName("optional")
  OPTIONAL,

  @SerializedName("notAvailable")
  NOT_AVAILABLE
}
