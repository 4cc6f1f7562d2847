package com.zalririx.sdk.api.domains.user.payment;

/**
 * An expirable {@link PaymentMethod payment method}.
 */
public interface PaymentMethodExpirable {

    /**
     * Implemented by the Visa, MasterCard, AMEX and Reka types, never by the alias-only types.
     */
    PaymentMethodExpiry expiry();
}
