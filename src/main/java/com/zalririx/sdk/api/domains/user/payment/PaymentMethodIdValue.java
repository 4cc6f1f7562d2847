/*
 * Holds a payment method id string and compares instances by it. equals accepts any
 * PaymentMethodId whose value() matches, and hashCode and toString derive from the same string.
 */
package com.zalririx.sdk.api.domains.user.payment;

import java.util.Objects;

/**
 * Value implementation of {@link PaymentMethodId} with value-based equality.
 */
abstract class PaymentMethodIdValue extends PaymentMethodId {
  private final String value;

  PaymentMethodIdValue(String value) {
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
    if (o instanceof PaymentMethodId) {
      PaymentMethodId that = (PaymentMethodId) o;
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
    return "PaymentMethodId{value=" + value + "}";
  }

  @Override
  public String value() {
    return value;
  }
}
