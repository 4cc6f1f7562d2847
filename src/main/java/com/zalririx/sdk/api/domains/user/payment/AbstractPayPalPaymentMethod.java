package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * PayPal payment method, which additionally carries the PayPal community id.
 */
abstract class AbstractPayPalPaymentMethod extends PayPalPaymentMethod {
    private final PaymentMethodId id;
    private final String displayName;
    private final Instant createdAt;
    private final PaymentMethodType type;
    private final String alias;
    /**
     * Optional: may be null. equals, hashCode and toString all handle a null community id.
     */
    private final CommunityId paypalCommunityId;

    AbstractPayPalPaymentMethod(PaymentMethodId id, String displayName, Instant createdAt, PaymentMethodType type,
            String alias, CommunityId paypalCommunityId) {
        this.id = id;
        this.displayName = displayName;
        this.createdAt = createdAt;
        // type is the one required field. equals and hashCode dereference it directly, while the
        // other five fields are compared and hashed with null checks.
        Objects.requireNonNull(type, "Null type");
        this.type = type;
        this.alias = alias;
        this.paypalCommunityId = paypalCommunityId;
    }

    /**
     * identifier of a payment method.
     *
     * @return id of a payment method.
     */
    @Override
    @SerializedName("id")
    public PaymentMethodId id() {
        return id;
    }

    /**
     * user-friendly name of the payment method.
     *
     * @return user-facing name of a payment method.
     */
    @Override
    @SerializedName("displayName")
    public String displayName() {
        return displayName;
    }

    /**
     * timestamp of when the payment method was added.
     *
     * @return time payment method was created.
     */
    @Override
    @SerializedName("createdAt")
    public Instant createdAt() {
        return createdAt;
    }

    /**
     * type of this payment method.
     * @return the type of this payment method.
     */
    @Override
    @SerializedName("type")
    public PaymentMethodType type() {
        return type;
    }

    /**
     * alias of this payment method.
     *
     * @return alias of this payment method.
     */
    @Override
    @SerializedName("alias")
    public String alias() {
        return alias;
    }

    /**
     * community id of the paypal account
     * @return community id
     */
    @Override
    @SerializedName("paypalCommunityId")
    public CommunityId paypalCommunityId() {
        return paypalCommunityId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any PayPalPaymentMethod, comparing all six fields through the other side's
        // accessors. A different subclass with identical values is therefore equal to this one.
        if (o instanceof PayPalPaymentMethod) {
            PayPalPaymentMethod that = (PayPalPaymentMethod) o;
            return (id == null ? that.id() == null : id.equals(that.id()))
                    && (displayName == null ? that.displayName() == null : displayName.equals(that.displayName()))
                    && (createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt()))
                    && type.equals(that.type())
                    && (alias == null ? that.alias() == null : alias.equals(that.alias()))
                    && (paypalCommunityId == null ? that.paypalCommunityId() == null
                            : paypalCommunityId.equals(that.paypalCommunityId()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same scheme as equals, over the same six fields in declaration order: multiply by
        // 1000003, then XOR the next hash, using 0 for null. Objects equal under equals thus
        // always share a hash.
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
        h ^= (paypalCommunityId == null) ? 0 : paypalCommunityId.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Prints every field, including null ones as "null".
        return "PayPalPaymentMethod{id=" + id + ", displayName=" + displayName + ", createdAt=" + createdAt
                + ", type=" + type + ", alias=" + alias + ", paypalCommunityId=" + paypalCommunityId + "}";
    }

}
