/*
 * Immutable value for a journey-batch invoice item with a single required amount. The constructor
 * rejects null, equals accepts any JourneyBatchInvoiceItem with an equal amount, and hashCode
 * agrees with equals.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class JourneyBatchInvoiceItemValue extends JourneyBatchInvoiceItem {

    JourneyBatchInvoiceItemValue(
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
        return "JourneyBatchInvoiceItem{"
                + "amount=" + amount
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof JourneyBatchInvoiceItem) {
            JourneyBatchInvoiceItem that = (JourneyBatchInvoiceItem) o;
            return (this.amount.equals(that.amount()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // With h starting at 1, the result is 1000003 ^ amount.hashCode(), so items with equal
        // amounts hash alike.
        h *= 1000003;
        h ^= this.amount.hashCode();
        return h;
    }


    private final Money amount;
}
