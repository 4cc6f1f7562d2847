/*
 * Token string for the RmvSmart login, serialized under "rmvSmartToken"; create checks it with
 * ArgumentChecks.requireNonEmpty, then wraps it in RmvSmartTokenValue.
 */
package com.zalririx.sdk.api.services.authentication;

import com.zalririx.sdk.auth.ArgumentChecks;
import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class RmvSmartToken {
  public static RmvSmartToken create(String value) {
    ArgumentChecks.requireNonEmpty(value);
    return new RmvSmartTokenValue(value);
  }

  @SerializedName("rmvSmartToken")
  public abstract String value();
}
