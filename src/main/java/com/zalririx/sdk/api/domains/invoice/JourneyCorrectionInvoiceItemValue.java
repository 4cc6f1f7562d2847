/*
 * Immutable value pairing a required amount with a required correctedAt instant. The constructor
 * throws NullPointerException naming the first null argument, amount before correctedAt. equals,
 * hashCode and toString each use both fields.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class JourneyCorrectionInvoiceItemValue extends JourneyCorrectionInvoiceItem {

    JourneyCorrectionInvoiceItemValue(
            Money amount,
            Instant correctedAt
    ) {
        if (amount == null) {
            throw new NullPointerException("Null amount");
        } else {
            this.amount = amount;
        }

        if (correctedAt == null) {
            throw new NullPointerException("Null correctedAt");
        } else {
            this.correctedAt = correctedAt;
        }
    }

    @Override
    @SerializedName("amount")
    public Money amount() {
        return amount;
    }

    @Override
    @SerializedName("correctedAt")
    public Instant correctedAt() {
        return correctedAt;
    }

    @Override
    public String toString() {
        return "JourneyCorrectionInvoiceItem{"
                + "amount=" + amount + ", "
                + "correctedAt=" + correctedAt
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any JourneyCorrectionInvoiceItem implementation compares equal when both its amount and
        // its correctedAt, read through its accessors, equal these.
        if (o instanceof JourneyCorrectionInvoiceItem) {
            JourneyCorrectionInvoiceItem that = (JourneyCorrectionInvoiceItem) o;
            return (this.amount.equals(that.amount()))
                    && (this.correctedAt.equals(that.correctedAt()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Fields are mixed in order, h = (1000003 ^ amount.hashCode()) * 1000003 ^
        // correctedAt.hashCode(), with int overflow wrapping, so the result agrees with equals.
        int h = 1;
        h *= 1000003;
        h ^= this.amount.hashCode();
        h *= 1000003;
        h ^= this.correctedAt.hashCode();
        return h;
    }


    private final Money amount;
    private final Instant correctedAt;
}
