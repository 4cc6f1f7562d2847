/*
 * Stores the seven AMEX field values and gives them value semantics. The constructor rejects a
 * null type or expiry. The accessors return the stored fields under their JSON names. equals,
 * hashCode and toString all read the same seven fields, so instances with equal fields compare and
 * hash alike.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

/**
 * Implements the standard semantics of a value object (equals, hashCode, ...)
 */
abstract class AmericanExpressPaymentMethodValue extends AmericanExpressPaymentMethod {
  /**
   * id, displayName and createdAt are not checked in the constructor and may be null, so equals
   * and hashCode guard each of them.
   */
  private final PaymentMethodId id;
  private final String displayName;
  private final Instant createdAt;
  private final PaymentMethodType type;
  private final String alias;
  private final String maskedCreditCard;
  private final PaymentMethodExpiry expiry;

  AmericanExpressPaymentMethodValue(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias,
      String maskedCreditCard,
      PaymentMethodExpiry expiry) {
    this.id = id;
    this.displayName = displayName;
    this.createdAt = createdAt;
    // Only type and expiry are rejected when null, which is why equals and hashCode call them
    // without a null guard.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.alias = alias;
    this.maskedCreditCard = maskedCreditCard;
    if (expiry == null) {
      throw new NullPointerException("Null expiry");
    }
    this.expiry = expiry;
  }

  @SerializedName("id")
  @Override
  public PaymentMethodId id() {
    return id;
  }

  @SerializedName("displayName")
  @Override
  public String displayName() {
    return displayName;
  }

  @SerializedName("createdAt")
  @Override
  public Instant createdAt() {
    return createdAt;
  }

  @SerializedName("type")
  @Override
  public PaymentMethodType type() {
    return type;
  }

  @SerializedName("alias")
  @Override
  public String alias() {
    return alias;
  }

  @SerializedName("maskedCreditCard")
  @Override
  public String maskedCreditCard() {
    return maskedCreditCard;
  }

  @SerializedName("expiry")
  @Override
  public PaymentMethodExpiry expiry() {
    return expiry;
  }

  @Override
  public String toString() {
    // Prints every field by name in declaration order; a null field appears as the text null.
    return "AmericanExpressPaymentMethod{"
        + "id=" + id + ", "
        + "displayName=" + displayName + ", "
        + "createdAt=" + createdAt + ", "
        + "type=" + type + ", "
        + "alias=" + alias + ", "
        + "maskedCreditCard=" + maskedCreditCard + ", "
        + "expiry=" + expiry
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other object through its accessors, not its fields, so any
    // AmericanExpressPaymentMethod with the same seven values is equal, whatever its concrete
    // class.
    if (o instanceof AmericanExpressPaymentMethod) {
      AmericanExpressPaymentMethod that = (AmericanExpressPaymentMethod) o;
      // A nullable field matches when both sides are null or when equals holds; type and expiry
      // are never null here and are compared directly.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && ((this.displayName == null) ? (that.displayName() == null) : this.displayName.equals(that.displayName()))
           && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
           && (this.type.equals(that.type()))
           && ((this.alias == null) ? (that.alias() == null) : this.alias.equals(that.alias()))
           && ((this.maskedCreditCard == null) ? (that.maskedCreditCard() == null) : this.maskedCreditCard.equals(that.maskedCreditCard()))
           && (this.expiry.equals(that.expiry()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in declaration order, multiplies by 1000003 and then XORs in the field hash,
    // using 0 for null; overflow wraps silently. With id null, h$ is 1 * 1000003 = 1000003 and XOR
    // with 0 leaves it unchanged before the next multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : this.id.hashCode();
    h$ *= 1000003;
    h$ ^= (displayName == null) ? 0 : this.displayName.hashCode();
    h$ *= 1000003;
    h$ ^= (createdAt == null) ? 0 : this.createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= this.type.hashCode();
    h$ *= 1000003;
    h$ ^= (alias == null) ? 0 : this.alias.hashCode();
    h$ *= 1000003;
    h$ ^= (maskedCreditCard == null) ? 0 : this.maskedCreditCard.hashCode();
    h$ *= 1000003;
    h$ ^= this.expiry.hashCode();
    return h$;
  }

}
