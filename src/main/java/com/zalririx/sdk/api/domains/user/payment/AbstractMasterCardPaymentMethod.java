/*
 * Immutable value holder for a MasterCard payment method. It adds a masked card string and an
 * expiry to the id, display name, creation time, type and alias shared with the other payment
 * methods. Gson maps each accessor to its JSON key through SerializedName. equals, hashCode and
 * toString all cover the full set of seven fields, so two cards with the same values but different
 * expiries are not equal.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The MasterCard payment method.
 * <p>
 * The credit card number is masked.
 */
abstract class AbstractMasterCardPaymentMethod extends MasterCardPaymentMethod {
    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final PaymentMethodType type;
    private final String alias;
    private final String maskedCreditCard;
    private final PaymentMethodExpiry expiry;

    AbstractMasterCardPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type,
            String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        // Type and expiry are the only fields the constructor refuses as null. A null for either
        // throws NullPointerException with the given message before the object exists.
        Objects.requireNonNull(type, "Null type");
        this.type = type;
        this.alias = alias;
        this.maskedCreditCard = maskedCreditCard;
        // Because expiry is checked here, equals and hashCode can call expiry.equals and
        // expiry.hashCode with no null guard.
        Objects.requireNonNull(expiry, "Null expiry");
        this.expiry = expiry;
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
        // Equality accepts any MasterCardPaymentMethod and compares it through its accessors.
        // Nullable fields match when both sides are null, and type and expiry are compared
        // directly.
        if (o instanceof MasterCardPaymentMethod) {
            MasterCardPaymentMethod that = (MasterCardPaymentMethod) o;
            return (id == null ? that.id() == null : id.equals(that.id()))
                    && (displayName == null ? that.displayName() == null : displayName.equals(that.displayName()))
                    && (createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt()))
                    && type.equals(that.type())
                    && (alias == null ? that.alias() == null : alias.equals(that.alias()))
                    && (maskedCreditCard == null ? that.maskedCreditCard() == null
                            : maskedCreditCard.equals(that.maskedCreditCard()))
                    && expiry.equals(that.expiry());
        }
        return false;
    }

    @Override
    @SerializedName("expiry")
    public PaymentMethodExpiry expiry() {
        return expiry;
    }

    @Override
    public int hashCode() {
        // Seven rounds of multiply-by-1000003 then XOR, one per field in declaration order, with
        // null fields adding 0. Expiry contributes last through its own hashCode.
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
        h *= 1000003;
        h ^= (maskedCreditCard == null) ? 0 : maskedCreditCard.hashCode();
        h *= 1000003;
        h ^= expiry.hashCode();
        return h;
    }

    @Override
    @SerializedName("id")
    public PaymentMethodId id() {
        return id;
    }

    @Override
    @SerializedName("maskedCreditCard")
    public String maskedCreditCard() {
        return maskedCreditCard;
    }

    @Override
    public String toString() {
        // The masked card value is printed exactly as stored, next to the expiry's own toString.
        return "MasterCardPaymentMethod{id=" + id + ", displayName=" + displayName + ", createdAt=" + createdAt
                + ", type=" + type + ", alias=" + alias + ", maskedCreditCard=" + maskedCreditCard + ", expiry="
                + expiry + "}";
    }

    @Override
    @SerializedName("type")
    public PaymentMethodType type() {
        return type;
    }
}
