/*
 * Immutable wrapper around a list of payment methods. equals and hashCode are delegated to that
 * list, so both element equality and element order decide whether two instances match.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Owner information holding the list of payment methods.
 */
abstract class AbstractOwnerInfo extends OwnerInfo {
    private final List<PaymentMethod> paymentMethods;

    AbstractOwnerInfo(List<PaymentMethod> paymentMethods) {
        // The same list reference is kept, with no copy. It must not be null because equals and
        // hashCode use it without a guard.
        Objects.requireNonNull(paymentMethods, "Null paymentMethods");
        this.paymentMethods = paymentMethods;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OwnerInfo) {
            OwnerInfo that = (OwnerInfo) o;
            return paymentMethods.equals(that.paymentMethods());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For an empty list, whose hash is 1, h becomes 1000003 ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= paymentMethods.hashCode();
        return h;
    }

    @Override
    @SerializedName("paymentMethods")
    public List<PaymentMethod> paymentMethods() {
        return paymentMethods;
    }

    @Override
    public String toString() {
        return "OwnerInfo{paymentMethods=" + paymentMethods + "}";
    }
}
