/*
 * Wraps a list of payment method ids and gives it value semantics. Two instances are equal when
 * their lists hold equal ids in the same positions, and the hash follows the list's own hash, so
 * the same ids in a different order normally give a different instance identity.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Value implementation of {@link PaymentMethodsOrdering} with value-based equality.
 */
abstract class PaymentMethodsOrderingValue extends PaymentMethodsOrdering {
  private final List<PaymentMethodId> ordering;

  PaymentMethodsOrderingValue(List<PaymentMethodId> ordering) {
    Objects.requireNonNull(ordering, "Null ordering");
    // The list reference is stored exactly as given. Later changes made through the caller's
    // reference therefore show up in ordering(), equals and hashCode.
    this.ordering = ordering;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PaymentMethodsOrdering) {
      PaymentMethodsOrdering that = (PaymentMethodsOrdering) o;
      return ordering.equals(that.ordering());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= ordering.hashCode();
    return h;
  }

  @Override
  @SerializedName("ordering")
  public List<PaymentMethodId> ordering() {
    return ordering;
  }

  @Override
  public String toString() {
    return "PaymentMethodsOrdering{ordering=" + ordering + "}";
  }
}
