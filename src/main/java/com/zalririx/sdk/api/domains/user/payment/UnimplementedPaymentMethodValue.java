/*
 * Holds the four fields of an unimplemented-kind payment method, namely the id, display name,
 * creation instant and alias, with value semantics. No field is required, and the constructor
 * performs no null checks. equals, hashCode and toString handle a null in every field, where a
 * null matches only null and hashes to 0. Unlike the other payment method value classes in this
 * package, it has no type field.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

/**
 * Value implementation of {@link UnimplementedPaymentMethod} with value-based equality.
 */
abstract class UnimplementedPaymentMethodValue extends UnimplementedPaymentMethod {
  private final PaymentMethodId id;
  private final String displayName;
  private final Instant createdAt;
  private final String alias;

  UnimplementedPaymentMethodValue(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      String alias) {
    // Every field is stored as given, with no validation. Callers may pass null for any of the
    // four fields.
    this.id = id;
    this.displayName = displayName;
    this.createdAt = createdAt;
    this.alias = alias;
  }

  @Override
  @SerializedName("alias")
  public String alias() {
    return alias;
  }

  @Override
  @SerializedName("createdAt")
  public Instant createdAt() {
    return createdAt;
  }

  @Override
  @SerializedName("displayName")
  public String displayName() {
    return displayName;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UnimplementedPaymentMethod) {
      UnimplementedPaymentMethod that = (UnimplementedPaymentMethod) o;
      // equals reads the other object through its accessors. Any UnimplementedPaymentMethod with
      // the same four values therefore compares equal, regardless of its concrete class.
      return (id == null ? that.id() == null : id.equals(that.id()))
          && (displayName == null ? that.displayName() == null : displayName.equals(that.displayName()))
          && (createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt()))
          && (alias == null ? that.alias() == null : alias.equals(that.alias()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With all four fields null, the hash is 1 multiplied by 1000003 four times, with each XOR
    // adding 0, and int overflow wraps.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (displayName == null) ? 0 : displayName.hashCode();
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : createdAt.hashCode();
    h *= 1000003;
    h ^= (alias == null) ? 0 : alias.hashCode();
    return h;
  }

  @Override
  @SerializedName("id")
  public PaymentMethodId id() {
    return id;
  }

  @Override
  public String toString() {
    return "UnimplementedPaymentMethod{id=" + id + ", displayName=" + displayName + ", createdAt=" + createdAt
        + ", alias=" + alias + "}";
  }
}
