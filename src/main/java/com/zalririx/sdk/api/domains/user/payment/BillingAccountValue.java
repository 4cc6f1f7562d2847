/*
 * Stores owner info and the insolvency flag and derives equals, hashCode and toString from exactly
 * those two fields. Neither field is null-checked, so both may be null.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Implements the standard semantics of a value object (equals, hashCode, ...)
 */
abstract class BillingAccountValue extends BillingAccount {
  private final OwnerInfo ownerInfo;
  private final Boolean insolvent;

  BillingAccountValue(
      OwnerInfo ownerInfo,
      Boolean insolvent) {
    this.ownerInfo = ownerInfo;
    this.insolvent = insolvent;
  }

  @SerializedName("ownerInfo")
  @Override
  public OwnerInfo ownerInfo() {
    return ownerInfo;
  }

  @SerializedName("insolvent")
  @Override
  public Boolean insolvent() {
    return insolvent;
  }

  @Override
  public String toString() {
    return "BillingAccount{"
        + "ownerInfo=" + ownerInfo + ", "
        + "insolvent=" + insolvent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other side's accessors, so any BillingAccount with equal values
    // matches. A null field equals only a null field, so a null insolvent differs from
    // Boolean.FALSE.
    if (o instanceof BillingAccount) {
      BillingAccount that = (BillingAccount) o;
      return ((this.ownerInfo == null) ? (that.ownerInfo() == null) : this.ownerInfo.equals(that.ownerInfo()))
           && ((this.insolvent == null) ? (that.insolvent() == null) : this.insolvent.equals(that.insolvent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 before XOR-ing in its hash, with 0
    // for null; with both fields null the result is 1000003 squared, wrapped to an int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (ownerInfo == null) ? 0 : this.ownerInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (insolvent == null) ? 0 : this.insolvent.hashCode();
    return h$;
  }

}
