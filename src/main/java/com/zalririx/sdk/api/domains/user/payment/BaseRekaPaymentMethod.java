/*
 * A value type for RekaPaymentMethod with the common method values plus an expiry and a masked
 * card string. All seven take part in equality and hashing.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import java.util.Objects;

/**
 * Holds the properties of RekaPaymentMethod and compares its values by them.
 */
abstract class BaseRekaPaymentMethod extends RekaPaymentMethod {

    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final PaymentMethodType type;
    private final String alias;
    private final PaymentMethodExpiry expiry;
    private final String maskedCreditCard;

    /**
     * The parameter order puts expiry before maskedCreditCard, the reverse of
     * BaseVisaPaymentMethod. Calls copied between the two must swap those arguments.
     */
    BaseRekaPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias, PaymentMethodExpiry expiry, String maskedCreditCard) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        this.type = type;
        this.alias = alias;
        this.expiry = expiry;
        this.maskedCreditCard = maskedCreditCard;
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
    public PaymentMethodExpiry expiry() {
        return expiry;
    }

    @Override
    public String maskedCreditCard() {
        return maskedCreditCard;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Another RekaPaymentMethod of any class is equal when all seven accessor values match.
        // Two methods differing only in expiry are not equal.
        if (!(o instanceof RekaPaymentMethod)) {
            return false;
        }
        RekaPaymentMethod that = (RekaPaymentMethod) o;
        return Objects.equals(id, that.id())
                && Objects.equals(displayName, that.displayName())
                && Objects.equals(createdAt, that.createdAt())
                && Objects.equals(type, that.type())
                && Objects.equals(alias, that.alias())
                && Objects.equals(expiry, that.expiry())
                && Objects.equals(maskedCreditCard, that.maskedCreditCard());
    }

    @Override
    public int hashCode() {
        // Hashes the seven values equals compares, in field order, so equal methods share a hash
        // and null fields count as 0.
        return Objects.hash(id, displayName, createdAt, type, alias, expiry, maskedCreditCard);
    }
}
