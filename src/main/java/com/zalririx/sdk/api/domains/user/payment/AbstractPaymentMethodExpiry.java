package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.annotations.SerializedName;

/**
 * expiry attributes of a payment method.
 */
abstract class AbstractPaymentMethodExpiry extends PaymentMethodExpiry {
    private final int month;
    private final int year;

    /**
     * No range check: any int is stored for month and year, including 0 or negative values.
     */
    AbstractPaymentMethodExpiry(int month, int year) {
        this.month = month;
        this.year = year;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PaymentMethodExpiry) {
            PaymentMethodExpiry that = (PaymentMethodExpiry) o;
            // Value equality on month and year only. Any PaymentMethodExpiry with the same two
            // ints is equal, whatever its class.
            return month == that.month() && year == that.year();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // The raw ints are XOR-ed in directly, after multiplying by 1000003 each round.
        h ^= month;
        h *= 1000003;
        h ^= year;
        return h;
    }

    /**
     * month of expiry of the payment card.
     *
     * @return month of card expiry.
     */
    @Override
    @SerializedName("month")
    public int month() {
        return month;
    }

    @Override
    public String toString() {
        return "PaymentMethodExpiry{month=" + month + ", year=" + year + "}";
    }

    /**
     * year of expiry of the payment card.
     *
     * @return year of card expiry.
     */
    @Override
    @SerializedName("year")
    public int year() {
        return year;
    }
}
