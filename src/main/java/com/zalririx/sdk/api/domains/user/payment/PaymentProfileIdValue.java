/*
 * Holds a payment profile id string and compares instances by it. equals accepts any
 * PaymentProfileId whose value() matches, and hashCode and toString derive from the same string.
 */
package com.zalririx.sdk.api.domains.user.payment;

import java.util.Objects;

/**
 * Value implementation of {@link PaymentProfileId} with value-based equality.
 */
abstract class PaymentProfileIdValue extends PaymentProfileId {
  private final String value;

  PaymentProfileIdValue(String value) {
    // A null value is rejected here, so equals and hashCode can dereference the field without
    // checks.
    Objects.requireNonNull(value, "Null value");
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PaymentProfileId) {
      PaymentProfileId that = (PaymentProfileId) o;
      return value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "PaymentProfileId{value=" + value + "}";
  }

  @Override
  public String value() {
    return value;
  }
}
