package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum FareTypeConfigRequirement {
  @SerializedName("available")
  AVAILABLE,

  @SerializedName("fixedFull")
  FIXED_FULL,

  @SerializedName("fixedHalf")
  FIXED_HALF
}
