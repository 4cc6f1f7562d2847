/*
 * Immutable value holder for an EasyPay payment method. It keeps an id, display name, creation
 * time, type and alias, each set once at construction, and reads them through accessors whose
 * SerializedName annotations give Gson the JSON keys. equals, hashCode and toString all use these
 * same five fields. This keeps equal objects hashing alike in sets and maps.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The EasyPay payment method to be used.
 */
abstract class AbstractEasyPayPaymentMethod extends EasyPayPaymentMethod {
    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final PaymentMethodType type;
    private final String alias;

    AbstractEasyPayPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type,
            String alias) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        // Type is the one field that must be present. The null check here lets equals and hashCode
        // dereference it with no guard, while id, displayName, createdAt and alias may be null.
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
        // Values are read through the accessors of the EasyPayPaymentMethod parent rather than its
        // fields. Any implementation of that type with matching values compares equal.
        if (o instanceof EasyPayPaymentMethod) {
            EasyPayPaymentMethod that = (EasyPayPaymentMethod) o;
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
        // Fields are mixed in declaration order by multiplying by 1000003 and XOR-ing each field's
        // hash, with null counting as 0. Changing the field order would change every hash value.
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
        return "EasyPayPaymentMethod{id=" + id + ", displayName=" + displayName + ", createdAt=" + createdAt
                + ", type=" + type + ", alias=" + alias + "}";
    }

    @Override
    @SerializedName("type")
    public PaymentMethodType type() {
        return type;
    }
}
