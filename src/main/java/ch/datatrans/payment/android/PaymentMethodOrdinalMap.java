package ch.datatrans.payment.android;

import ch.datatrans.payment.TransactionType;

class PaymentMethodOrdinalMap {
    static final int[] ordinalMap = new int[TransactionType.values().length];

    // Constants missing at runtime are left unmapped.
    static {
        try {
            ordinalMap[TransactionType.FIRST_CARD_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[TransactionType.SECOND_CARD_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[TransactionType.THIRD_CARD_TYPE.ordinal()] = 3;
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
