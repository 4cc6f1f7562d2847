/*
 * A value type wrapping a list of PaymentMethodId; its equality and hash come from that list.
 */
package com.zalririx.sdk.api.domains.user.payment;

import java.util.List;
import java.util.Objects;

/**
 * Holds the properties of PaymentMethodsOrdering and compares its values by them.
 */
abstract class BasePaymentMethodsOrdering extends PaymentMethodsOrdering {

    private final List<PaymentMethodId> ordering;

    BasePaymentMethodsOrdering(List<PaymentMethodId> ordering) {
        // The list is kept as the same reference and handed back by ordering(). equals compares
        // lists element by element in order, so [a, b] and [b, a] are not equal.
        this.ordering = ordering;
    }

    @Override
    public List<PaymentMethodId> ordering() {
        return ordering;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PaymentMethodsOrdering)) {
            return false;
        }
        PaymentMethodsOrdering that = (PaymentMethodsOrdering) o;
        return Objects.equals(ordering, that.ordering());
    }

    @Override
    public int hashCode() {
        return Objects.hash(ordering);
    }
}
