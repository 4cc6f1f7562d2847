/*
 * Wraps one string as a PaymentProfileId, compared and hashed by that string.
 */
package com.zalririx.sdk.api.domains.user.payment;

import java.util.Objects;

/**
 * Holds the properties of PaymentProfileId and compares its values by them.
 */
abstract class BasePaymentProfileId extends PaymentProfileId {

    private final String value;

    BasePaymentProfileId(String value) {
        this.value = value;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PaymentProfileId)) {
            return false;
        }
        PaymentProfileId that = (PaymentProfileId) o;
        return Objects.equals(value, that.value());
    }

    @Override
    public int hashCode() {
        // Objects.hash of one value is 31 plus that value's hash code. A null value therefore
        // hashes to 31, and any two ids with equal strings share a hash.
        return Objects.hash(value);
    }
}
