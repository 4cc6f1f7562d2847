/*
 * Token string for the SwissPass login, serialized under "swissPassToken"; create checks it with
 * ArgumentChecks.requireNonEmpty, then wraps it in SwissPassTokenValue.
 */
package com.zalririx.sdk.api.services.authentication;

import com.zalririx.sdk.auth.ArgumentChecks;
import com.google.auto.value.AutoValue;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class SwissPassToken {
  public static SwissPassToken create(String value) {
    ArgumentChecks.requireNonEmpty(value);
    return new SwissPassTokenValue(value);
  }

  @SerializedName("swissPassToken")
  public abstract String value();
}
