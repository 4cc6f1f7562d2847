/*
 * A value type for VisaPaymentMethod holding seven values: the common payment-method ones plus a
 * masked card string and an expiry, all used for equality and hashing.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import java.util.Objects;

/**
 * Holds the properties of VisaPaymentMethod and compares its values by them.
 */
abstract class BaseVisaPaymentMethod extends VisaPaymentMethod {

    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final PaymentMethodType type;
    private final String alias;
    private final String maskedCreditCard;
    private final PaymentMethodExpiry expiry;

    /**
     * maskedCreditCard comes before expiry here, the reverse of BaseRekaPaymentMethod's
     * constructor. The three Strings, displayName, alias and maskedCreditCard, can be swapped by
     * mistake without a compile error.
     */
    BaseVisaPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        this.type = type;
        this.alias = alias;
        this.maskedCreditCard = maskedCreditCard;
        this.expiry = expiry;
    }

    @Override
    public PaymentMethodId id() {
        return id;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    @Override
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    public PaymentMethodType type() {
        return type;
    }

    @Override
    public String alias() {
        return alias;
    }

    @Override
    public String maskedCreditCard() {
        return maskedCreditCard;
    }

    @Override
    public PaymentMethodExpiry expiry() {
        return expiry;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Checks against VisaPaymentMethod rather than this class and reads the other side's
        // accessors. A differently built VisaPaymentMethod with the same seven values is therefore
        // equal.
        if (!(o instanceof VisaPaymentMethod)) {
            return false;
        }
        VisaPaymentMethod that = (VisaPaymentMethod) o;
        return Objects.equals(id, that.id())
                && Objects.equals(displayName, that.displayName())
                && Objects.equals(createdAt, that.createdAt())
                && Objects.equals(type, that.type())
                && Objects.equals(alias, that.alias())
                && Objects.equals(maskedCreditCard, that.maskedCreditCard())
                && Objects.equals(expiry, that.expiry());
    }

    @Override
    public int hashCode() {
        // Uses the same seven values as equals, in field order, so equal methods share a hash. Two
        // methods differing only in expiry are unequal and usually hash differently.
        return Objects.hash(id, displayName, createdAt, type, alias, maskedCreditCard, expiry);
    }
}
