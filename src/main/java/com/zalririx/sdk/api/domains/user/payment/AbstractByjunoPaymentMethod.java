/*
 * Immutable value holder for a Byjuno payment method. Its five fields are set once in the
 * constructor and exposed through accessors that carry their Gson JSON names. Equality, hashing
 * and the string form all cover the same five fields. As a result, two instances holding equal
 * values can stand in for each other as map keys or set members.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The Byjuno payment method to be used.
 */
abstract class AbstractByjunoPaymentMethod extends ByjunoPaymentMethod {
    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final PaymentMethodType type;
    private final String alias;

    AbstractByjunoPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type,
            String alias) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        // Only type is rejected when null. That is why equals and hashCode call type directly,
        // while every other field gets a null check first.
        Objects.requireNonNull(type, "Null type");
        this.type = type;
        this.alias = alias;
    }

    @Override
    @SerializedName("alias")
    public String alias() {
        return alias;
    }

    @Override
    @SerializedName("createdAt")
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    @SerializedName("displayName")
    public String displayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison is against the parent type and goes through its accessors. Any
        // ByjunoPaymentMethod that returns the same five values counts as equal, not only
        // instances of this class.
        if (o instanceof ByjunoPaymentMethod) {
            ByjunoPaymentMethod that = (ByjunoPaymentMethod) o;
            return (id == null ? that.id() == null : id.equals(that.id()))
                    && (displayName == null ? that.displayName() == null : displayName.equals(that.displayName()))
                    && (createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt()))
                    && type.equals(that.type())
                    && (alias == null ? that.alias() == null : alias.equals(that.alias()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in the same way: multiply the running value by 1000003, then XOR in
        // the field's hash. A null field adds 0, and int overflow just wraps, so the result is
        // deterministic for equal values.
        int h = 1;
        h *= 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (displayName == null) ? 0 : displayName.hashCode();
        h *= 1000003;
        h ^= (createdAt == null) ? 0 : createdAt.hashCode();
        h *= 1000003;
        h ^= type.hashCode();
        h *= 1000003;
        h ^= (alias == null) ? 0 : alias.hashCode();
        return h;
    }

    @Override
    @SerializedName("id")
    public PaymentMethodId id() {
        return id;
    }

    @Override
    public String toString() {
        return "ByjunoPaymentMethod{id=" + id + ", displayName=" + displayName + ", createdAt=" + createdAt
                + ", type=" + type + ", alias=" + alias + "}";
    }

    @Override
    @SerializedName("type")
    public PaymentMethodType type() {
        return type;
    }
}
