/*
 * Pairs a payment profile id with its billing account and gives the pair value semantics. Both
 * fields are required at construction. equals matches any PaymentProfile whose id() and
 * billingAccount() are equal, and hashCode mixes both fields.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Value implementation of {@link PaymentProfile} with value-based equality.
 */
abstract class PaymentProfileValue extends PaymentProfile {
  private final PaymentProfileId id;
  private final BillingAccount billingAccount;

  PaymentProfileValue(
      PaymentProfileId id,
      BillingAccount billingAccount) {
    // Both checks run before any field is used. This guarantees that equals and hashCode never
    // meet a null field.
    Objects.requireNonNull(id, "Null id");
    this.id = id;
    Objects.requireNonNull(billingAccount, "Null billingAccount");
    this.billingAccount = billingAccount;
  }

  @Override
  @SerializedName("billingAccount")
  public BillingAccount billingAccount() {
    return billingAccount;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PaymentProfile) {
      PaymentProfile that = (PaymentProfile) o;
      return id.equals(that.id())
          && billingAccount.equals(that.billingAccount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is folded in by multiplying the running hash by 1000003 and XOR-ing in the
    // field's hash. Starting from 1, the result is ((1000003 ^ idHash) * 1000003) ^ accountHash,
    // and int overflow wraps silently.
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= billingAccount.hashCode();
    return h;
  }

  @Override
  @SerializedName("id")
  public PaymentProfileId id() {
    return id;
  }

  @Override
  public String toString() {
    return "PaymentProfile{id=" + id + ", billingAccount=" + billingAccount + "}";
  }
}
