/*
 * Holds the fields of a SEPA Lastschrift payment method and gives it value semantics. Only the
 * type is required; the id, display name, creation instant and alias may each be null. equals,
 * hashCode and toString treat a null field as matching only another null and hashing to 0. equals
 * accepts any SepaLastschriftPaymentMethod, whatever its concrete class, because it reads the
 * other object through its accessors.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Value implementation of {@link SepaLastschriftPaymentMethod} with value-based equality.
 */
abstract class SepaLastschriftPaymentMethodValue extends SepaLastschriftPaymentMethod {
  private final PaymentMethodId id;
  private final String displayName;
  private final Instant createdAt;
  private final PaymentMethodType type;
  private final String alias;

  SepaLastschriftPaymentMethodValue(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias) {
    this.id = id;
    this.displayName = displayName;
    this.createdAt = createdAt;
    // The type is the only field checked, because equals and hashCode call type.equals and
    // type.hashCode directly without a null guard.
    Objects.requireNonNull(type, "Null type");
    this.type = type;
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
    if (o instanceof SepaLastschriftPaymentMethod) {
      SepaLastschriftPaymentMethod that = (SepaLastschriftPaymentMethod) o;
      // The five properties are compared in declaration order, and evaluation stops at the first
      // mismatch. Because the other side is read through its accessors, a different subclass with
      // matching values also compares equal.
      return (id == null ? that.id() == null : id.equals(that.id()))
          && (displayName == null ? that.displayName() == null : displayName.equals(that.displayName()))
          && (createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt()))
          && type.equals(that.type())
          && (alias == null ? that.alias() == null : alias.equals(that.alias()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null field contributes 0. For example, an instance with every nullable field null hashes
    // as five multiplications by 1000003 from 1, with only the fourth round XOR-ing in
    // type.hashCode().
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (displayName == null) ? 0 : displayName.hashCode();
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : createdAt.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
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
    return "SepaLastschriftPaymentMethod{id=" + id + ", displayName=" + displayName + ", createdAt=" + createdAt
        + ", type=" + type + ", alias=" + alias + "}";
  }

  @Override
  @SerializedName("type")
  public PaymentMethodType type() {
    return type;
  }
}
