/*
 * Holds one required token string as a value object; Gson serializes the value() getter under the
 * JSON key token, not value.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.gson.annotations.SerializedName;

abstract class ImmutableUserAuthorizationToken extends UserAuthorizationToken {

  private final String value;

  ImmutableUserAuthorizationToken(String value) {
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @SerializedName("token")
  @Override
  public String value() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Two tokens are equal when their strings match, whichever UserAuthorizationToken subclass
    // each one is.
    if (o instanceof UserAuthorizationToken) {
      UserAuthorizationToken that = (UserAuthorizationToken) o;
      return this.value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The result is 1000003 ^ value.hashCode(), for example 999970 for the token "a".
    int h = 1;
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "UserAuthorizationToken{"
        + "value=" + value
        + "}";
  }
}
