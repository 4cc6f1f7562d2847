/*
 * Holds the string behind a SmsAuthenticator.SmsCode and gives it value equality, hashing and a
 * readable form for the package subclass that calls this constructor.
 */
package com.zalririx.sdk.api.services.authentication;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

abstract class AbstractSmsCode extends SmsAuthenticator.SmsCode {
  private final String value;

  AbstractSmsCode(String value) {
    // A null string fails here, including a JSON object read with no value field.
    Objects.requireNonNull(value, "Null value");
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds against any SmsCode with the same string, not only this class.
    if (o instanceof SmsAuthenticator.SmsCode) {
      SmsAuthenticator.SmsCode that = (SmsAuthenticator.SmsCode) o;
      return value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    return value.hashCode() ^ 0xf4243;
  }

  @Override
  public String toString() {
    return "SmsCode{value=" + value + "}";
  }

  @Override
  @SerializedName("value")
  public String value() {
    return value;
  }
}
