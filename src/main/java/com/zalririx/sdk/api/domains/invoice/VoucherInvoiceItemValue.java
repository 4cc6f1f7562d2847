/*
 * Immutable value for a voucher invoice item: an amount plus voucherId and campaignId strings, all
 * required. The constructor throws NullPointerException on the first null in parameter order.
 * equals, hashCode and toString use all three fields.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class VoucherInvoiceItemValue extends VoucherInvoiceItem {

    VoucherInvoiceItemValue(
            Money amount,
            String voucherId,
            String campaignId
    ) {
        if (amount == null) {
            throw new NullPointerException("Null amount");
        } else {
            this.amount = amount;
        }

        if (voucherId == null) {
            throw new NullPointerException("Null voucherId");
        } else {
            this.voucherId = voucherId;
        }

        if (campaignId == null) {
            throw new NullPointerException("Null campaignId");
        } else {
            this.campaignId = campaignId;
        }
    }

    @Override
    @SerializedName("amount")
    public Money amount() {
        return amount;
    }

    @Override
    @SerializedName("voucherId")
    public String voucherId() {
        return voucherId;
    }

    @Override
    @SerializedName("campaignId")
    public String campaignId() {
        return campaignId;
    }

    @Override
    public String toString() {
        return "VoucherInvoiceItem{"
                + "amount=" + amount + ", "
                + "voucherId=" + voucherId + ", "
                + "campaignId=" + campaignId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any VoucherInvoiceItem implementation matches when amount, voucherId and campaignId are
        // all equal. The ids are compared with String.equals, so differences in case or whitespace
        // make items unequal.
        if (o instanceof VoucherInvoiceItem) {
            VoucherInvoiceItem that = (VoucherInvoiceItem) o;
            return (this.amount.equals(that.amount()))
                    && (this.voucherId.equals(that.voucherId()))
                    && (this.campaignId.equals(that.campaignId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Three rounds give h = ((1000003 ^ amount.hashCode()) * 1000003 ^ voucherId.hashCode()) *
        // 1000003 ^ campaignId.hashCode(), with int overflow wrapping.
        int h = 1;
        h *= 1000003;
        h ^= this.amount.hashCode();
        h *= 1000003;
        h ^= this.voucherId.hashCode();
        h *= 1000003;
        h ^= this.campaignId.hashCode();
        return h;
    }


    private final Money amount;
    private final String voucherId;
    private final String campaignId;
}
