/*
 * Abstract base holding a user client option's single string, rejecting null on construction and
 * defining equals, hashCode and toString over that string.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

abstract class UserClientOptionBase extends UserClientOption {
  private final String value;

  UserClientOptionBase(String value) {
    Objects.requireNonNull(value, "Null value");
    this.value = value;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserClientOption) {
      UserClientOption that = (UserClientOption) o;
      // Matches any UserClientOption with an equal string, whatever its class.
      return value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The result is 1000003 XOR value.hashCode(); for the string "a", whose hash is 97, that gives
    // 999970.
    h ^= value.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "UserClientOption{value=" + value + "}";
  }
}
