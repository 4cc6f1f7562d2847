/*
 * Holds the fields of a Reka payment method, including its card expiry and masked card number, and
 * gives it value semantics. Type and expiry are required and checked at construction; the id,
 * display name, creation instant, alias and masked card may be null. equals, hashCode and toString
 * all cover the same seven properties. A field added to one of them must be added to the others,
 * or equal objects may stop hashing alike.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Value implementation of {@link RekaPaymentMethod} with value-based equality.
 */
abstract class RekaPaymentMethodValue extends RekaPaymentMethod {
  private final PaymentMethodId id;
  private final String displayName;
  private final Instant createdAt;
  private final PaymentMethodType type;
  private final String alias;
  private final PaymentMethodExpiry expiry;
  private final String maskedCreditCard;

  RekaPaymentMethodValue(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias,
      PaymentMethodExpiry expiry,
      String maskedCreditCard) {
    this.id = id;
    this.displayName = displayName;
    this.createdAt = createdAt;
    // Type and expiry are the only fields that equals and hashCode dereference without a guard,
    // which is why only these two are null-checked here.
    Objects.requireNonNull(type, "Null type");
    this.type = type;
    this.alias = alias;
    Objects.requireNonNull(expiry, "Null expiry");
    this.expiry = expiry;
    this.maskedCreditCard = maskedCreditCard;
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
    if (o instanceof RekaPaymentMethod) {
      RekaPaymentMethod that = (RekaPaymentMethod) o;
      // The other object is read through its accessors, so any RekaPaymentMethod with the same
      // seven values compares equal. A null on either side matches only a null on the other.
      return (id == null ? that.id() == null : id.equals(that.id()))
          && (displayName == null ? that.displayName() == null : displayName.equals(that.displayName()))
          && (createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt()))
          && type.equals(that.type())
          && (alias == null ? that.alias() == null : alias.equals(that.alias()))
          && expiry.equals(that.expiry())
          && (maskedCreditCard == null ? that.maskedCreditCard() == null : maskedCreditCard.equals(that.maskedCreditCard()));
    }
    return false;
  }

  @Override
  @SerializedName("expiry")
  public PaymentMethodExpiry expiry() {
    return expiry;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each of the seven fields is folded in, in constructor order, by multiplying
    // by 1000003 and XOR-ing in its hash, with 0 for a null field. Int overflow wraps, and
    // swapping the order of two fields would change the result.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (displayName == null) ? 0 : displayName.hashCode();
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : createdAt.hashCode();
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= (alias == null) ? 0 : alias.hashCode();
    h *= 1000003;
    h ^= expiry.hashCode();
    h *= 1000003;
    h ^= (maskedCreditCard == null) ? 0 : maskedCreditCard.hashCode();
    return h;
  }

  @Override
  @SerializedName("id")
  public PaymentMethodId id() {
    return id;
  }

  @Override
  @SerializedName("maskedCreditCard")
  public String maskedCreditCard() {
    return maskedCreditCard;
  }

  @Override
  public String toString() {
    // Every field, including the masked card and the expiry, is included in the string.
    return "RekaPaymentMethod{id=" + id + ", displayName=" + displayName + ", createdAt=" + createdAt + ", type="
        + type + ", alias=" + alias + ", expiry=" + expiry + ", maskedCreditCard=" + maskedCreditCard + "}";
  }

  @Override
  @SerializedName("type")
  public PaymentMethodType type() {
    return type;
  }
}
