/*
 * Immutable value for an invoice item that carries only a required amount. The constructor rejects
 * null, and equals, hashCode and toString all use that single field.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class UnimplementedInvoiceItemValue extends UnimplementedInvoiceItem {

    UnimplementedInvoiceItemValue(
            Money amount
    ) {
        if (amount == null) {
            throw new NullPointerException("Null amount");
        } else {
            this.amount = amount;
        }
    }

    @Override
    @SerializedName("amount")
    public Money amount() {
        return amount;
    }

    @Override
    public String toString() {
        return "UnimplementedInvoiceItem{"
                + "amount=" + amount
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality requires the other object to be an UnimplementedInvoiceItem with an equal
        // amount; both objects then hash to 1000003 ^ amount.hashCode().
        if (o instanceof UnimplementedInvoiceItem) {
            UnimplementedInvoiceItem that = (UnimplementedInvoiceItem) o;
            return (this.amount.equals(that.amount()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.amount.hashCode();
        return h;
    }


    private final Money amount;
}
