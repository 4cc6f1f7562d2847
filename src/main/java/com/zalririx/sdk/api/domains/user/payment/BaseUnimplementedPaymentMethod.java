/*
 * A value type for UnimplementedPaymentMethod with four values: id, display name, creation time
 * and alias. Unlike the other payment-method bases here, it has no type value, so equality and
 * hashing use four values.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import java.util.Objects;

/**
 * Holds the properties of UnimplementedPaymentMethod and compares its values by them.
 */
abstract class BaseUnimplementedPaymentMethod extends UnimplementedPaymentMethod {

    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final String alias;

    /**
     * Arguments are stored as given; null is kept.
     */
    BaseUnimplementedPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, String alias) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        this.alias = alias;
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
    public String alias() {
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any UnimplementedPaymentMethod whose four accessor values match is equal. Null or any
        // other kind of object gives false.
        if (!(o instanceof UnimplementedPaymentMethod)) {
            return false;
        }
        UnimplementedPaymentMethod that = (UnimplementedPaymentMethod) o;
        return Objects.equals(id, that.id())
                && Objects.equals(displayName, that.displayName())
                && Objects.equals(createdAt, that.createdAt())
                && Objects.equals(alias, that.alias());
    }

    @Override
    public int hashCode() {
        // Hashes the four values equals compares. With all of them null, the result is 31 to the
        // fourth power, 923521.
        return Objects.hash(id, displayName, createdAt, alias);
    }
}
