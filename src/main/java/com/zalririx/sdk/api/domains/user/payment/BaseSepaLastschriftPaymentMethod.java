/*
 * A value type for SepaLastschriftPaymentMethod holding an id, display name, creation time, type
 * and alias, each set once and read back unchanged.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import java.util.Objects;

/**
 * Holds the properties of SepaLastschriftPaymentMethod and compares its values by them.
 */
abstract class BaseSepaLastschriftPaymentMethod extends SepaLastschriftPaymentMethod {

    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final PaymentMethodType type;
    private final String alias;

    /**
     * Values are stored as passed, without checks, so null arguments carry through to the
     * accessors and into equals and hashCode.
     */
    BaseSepaLastschriftPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type, String alias) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        this.type = type;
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
    public PaymentMethodType type() {
        return type;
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
        // The test is on SepaLastschriftPaymentMethod, and the comparison goes through the other
        // object's accessors. Any subclass with the same five values is equal, and a null argument
        // gives false.
        if (!(o instanceof SepaLastschriftPaymentMethod)) {
            return false;
        }
        SepaLastschriftPaymentMethod that = (SepaLastschriftPaymentMethod) o;
        return Objects.equals(id, that.id())
                && Objects.equals(displayName, that.displayName())
                && Objects.equals(createdAt, that.createdAt())
                && Objects.equals(type, that.type())
                && Objects.equals(alias, that.alias());
    }

    @Override
    public int hashCode() {
        // Hashes the same five values equals compares, so the two stay consistent.
        return Objects.hash(id, displayName, createdAt, type, alias);
    }
}
