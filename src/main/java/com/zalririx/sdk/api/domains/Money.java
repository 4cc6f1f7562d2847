/*
 * Holds a money amount as an int scaled by 10,000 and turns it back into a double or into a
 * currency string for the default locale.
 */
package com.zalririx.sdk.api.domains;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class Money {

    private final int scaledAmount;

    public Money(int scaledAmount) {
        this.scaledAmount = scaledAmount;
    }

    public double getAmount() {
        // Example: a scaled amount of 12_500 returns 1.25.
        return scaledAmount / 10_000d;
    }

    public String getMoneyFormattedString(String currency) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Caps output at two fraction digits, so 12_345 (1.2345) prints as 1.23 in the locale's
        // currency format.
        formatter.setMaximumFractionDigits(2);

        try {
            formatter.setCurrency(Currency.getInstance(currency));
        } catch (IllegalArgumentException e) {
            // An unknown currency code is only printed to the error stream, and the formatter
            // keeps the default locale's currency.
            e.printStackTrace();
        }

        return formatter.format(scaledAmount / 10_000d);
    }

    public int getValue() {
        return scaledAmount;
    }
}
