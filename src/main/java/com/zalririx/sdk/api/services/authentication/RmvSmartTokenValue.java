/*
 * Immutable holder behind RmvSmartToken that gives it value equality and hashing; create does the
 * emptiness check, while this constructor only rejects null.
 */
package com.zalririx.sdk.api.services.authentication;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

final class RmvSmartTokenValue extends RmvSmartToken {
  private final String value;

  RmvSmartTokenValue(String value) {
    Objects.requireNonNull(value, "Null value");
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any RmvSmartToken with an equal string is equal, whatever its concrete class.
    if (o instanceof RmvSmartToken) {
      RmvSmartToken that = (RmvSmartToken) o;
      return value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Equal strings give equal hashes, which keeps hashing consistent with equals.
    return value.hashCode() ^ 0xf4243;
  }

  @Override
  public String toString() {
    return "RmvSmartToken{value=" + value + "}";
  }

  @Override
  @SerializedName("rmvSmartToken")
  public String value() {
    return value;
  }
}
