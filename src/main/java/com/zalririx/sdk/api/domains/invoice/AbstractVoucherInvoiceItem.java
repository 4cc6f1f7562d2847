/*
 * A value type for VoucherInvoiceItem holding an amount and two ids, with equality and hashing
 * built on all three.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import java.util.Objects;

/**
 * Holds the properties of VoucherInvoiceItem and compares its values by them.
 */
abstract class AbstractVoucherInvoiceItem extends VoucherInvoiceItem {

  private final Money amount;
  private final String voucherId;
  private final String campaignId;

  AbstractVoucherInvoiceItem(Money amount, String voucherId, String campaignId) {
    this.amount = amount;
    this.voucherId = voucherId;
    this.campaignId = campaignId;
  }

  @Override
  public Money amount() {
    return amount;
  }

  @Override
  public String voucherId() {
    return voucherId;
  }

  @Override
  public String campaignId() {
    return campaignId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Tests against VoucherInvoiceItem and reads the other object's accessors, so two subclasses
    // with equal amount, voucherId and campaignId compare equal. A null argument gives false.
    if (!(o instanceof VoucherInvoiceItem)) {
      return false;
    }
    VoucherInvoiceItem that = (VoucherInvoiceItem) o;
    return Objects.equals(amount, that.amount())
        && Objects.equals(voucherId, that.voucherId())
        && Objects.equals(campaignId, that.campaignId());
  }

  @Override
  public int hashCode() {
    // Uses the same three values as equals, so equal items share a hash.
    return Objects.hash(amount, voucherId, campaignId);
  }
}
