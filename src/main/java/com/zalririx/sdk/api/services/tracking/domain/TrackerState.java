/*
 * States of a tracker, each mapped to a snake-case JSON string through SerializedName; Gson uses
 * that string both when writing and when reading a state.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.annotations.SerializedName;

public enum TrackerState {
  @SerializedName("not_loaded")
  NOT_LOADED,
  @SerializedName("check_in")
  CHECK_IN,
  @SerializedName("tracking")
  TRACKING,
  @SerializedName("checkout")
  CHECKOUT,
  @SerializedName("closing")
  CLOSING,
  @SerializedName("closed")
  CLOSED
}
