/*
 * Holds a CkmNumber's text and makes two CkmNumber objects equal when their value() strings match,
 * compared case-sensitively.
 */
package com.zalririx.sdk.api.domains;

import java.util.Objects;

/**
 * Holds the properties of CkmNumber and compares its values by them.
 */
abstract class StringValue extends CkmNumber {

  private final String value;

  StringValue(String value) {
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
    if (!(o instanceof CkmNumber)) {
      return false;
    }
    CkmNumber that = (CkmNumber) o;
    // Two null values are equal; a null and a non-null value are not.
    return Objects.equals(value, that.value());
  }

  @Override
  public int hashCode() {
    return Objects.hash(value);
  }
}
