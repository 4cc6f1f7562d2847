/*
 * Gives each TransactionType ordinal a small code from 1 to 5 for GooglePayRequestBuilder's
 * switch; types not listed keep code 0 and reach its default case.
 */
package ch.datatrans.payment.android;

import ch.datatrans.payment.TransactionType;

class PaymentMethodOrdinalMap {
    /**
     * Sized to values().length so that any ordinal is a valid index. Entries default to 0.
     */
    static final int[] ordinalMap = new int[TransactionType.values().length];

    // Constants missing at runtime are left unmapped.
    static {
        try {
            ordinalMap[TransactionType.VISA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[TransactionType.MASTERCARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[TransactionType.AMEX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[TransactionType.FOURTH_CARD_TYPE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[TransactionType.FIFTH_CARD_TYPE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
