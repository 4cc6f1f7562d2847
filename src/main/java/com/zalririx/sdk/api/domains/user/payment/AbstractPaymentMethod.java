/*
 * Holds a card-style payment method as seven immutable values: id, display name, creation time,
 * type, alias, masked card number and expiry. The constructor rejects a null type or expiry and
 * lets the other five be null, so equals, hashCode and toString guard only those five. The
 * accessors return the stored fields unchanged. equals reads the other object through its
 * accessors, so it can match any VisaPaymentMethod, not only this class.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

abstract class AbstractPaymentMethod extends VisaPaymentMethod {

    private final PaymentMethodId methodId;
    private final String displayLabel;
    private final Instant createdTime;
    private final PaymentMethodType methodType;
    private final String methodAlias;
    private final String cardMask;
    private final PaymentMethodExpiry expiryDate;

    AbstractPaymentMethod(
            PaymentMethodId methodId,
            String displayLabel,
            Instant createdTime,
            PaymentMethodType methodType,
            String methodAlias,
            String cardMask,
            PaymentMethodExpiry expiryDate) {
        this.methodId = methodId;
        this.displayLabel = displayLabel;
        this.createdTime = createdTime;
        // Type and expiry are the only required values. Checking them here lets equals and
        // hashCode call methods on them without null guards, and a bad argument fails at
        // construction with a clear message.
        if (methodType == null) {
            throw new NullPointerException("Null type");
        }
        this.methodType = methodType;
        this.methodAlias = methodAlias;
        this.cardMask = cardMask;
        if (expiryDate == null) {
            throw new NullPointerException("Null expiry");
        }
        this.expiryDate = expiryDate;
    }

    @SerializedName("alias")
    @Override
    public String alias() {
        return methodAlias;
    }

    @SerializedName("createdAt")
    @Override
    public Instant createdAt() {
        return createdTime;
    }

    @SerializedName("displayName")
    @Override
    public String displayName() {
        return displayLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any VisaPaymentMethod and compares through its accessors, so two different
        // implementations holding the same seven values are equal; null or an unrelated object
        // falls through to false.
        if (o instanceof VisaPaymentMethod) {
            VisaPaymentMethod that = (VisaPaymentMethod) o;
            // Each nullable field matches when both sides are null or when equals holds. Type and
            // expiry skip the null case because the constructor guarantees them, and a null type()
            // or expiry() on the other side just makes the result false.
            return ((this.methodId == null) ? (that.id() == null) : this.methodId.equals(that.id()))
                    && ((this.displayLabel == null) ? (that.displayName() == null) : this.displayLabel.equals(that.displayName()))
                    && ((this.createdTime == null) ? (that.createdAt() == null) : this.createdTime.equals(that.createdAt()))
                    && (this.methodType.equals(that.type()))
                    && ((this.methodAlias == null) ? (that.alias() == null) : this.methodAlias.equals(that.alias()))
                    && ((this.cardMask == null) ? (that.maskedCreditCard() == null) : this.cardMask.equals(that.maskedCreditCard()))
                    && (this.expiryDate.equals(that.expiry()));
        }
        return false;
    }

    @SerializedName("expiry")
    @Override
    public PaymentMethodExpiry expiry() {
        return expiryDate;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 before XOR-ing in each field, over the same fields as equals, so
        // equal objects hash alike. A null field adds 0, and overflow simply wraps, which is
        // harmless for a hash.
        int h = 1;
        h *= 1000003;
        h ^= (methodId == null) ? 0 : methodId.hashCode();
        h *= 1000003;
        h ^= (displayLabel == null) ? 0 : displayLabel.hashCode();
        h *= 1000003;
        h ^= (createdTime == null) ? 0 : createdTime.hashCode();
        h *= 1000003;
        h ^= methodType.hashCode();
        h *= 1000003;
        h ^= (methodAlias == null) ? 0 : methodAlias.hashCode();
        h *= 1000003;
        h ^= (cardMask == null) ? 0 : cardMask.hashCode();
        h *= 1000003;
        h ^= expiryDate.hashCode();
        return h;
    }

    @SerializedName("id")
    @Override
    public PaymentMethodId id() {
        return methodId;
    }

    @SerializedName("maskedCreditCard")
    @Override
    public String maskedCreditCard() {
        return cardMask;
    }

    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation.
        return "VisaPaymentMethod{"
                + "id=" + methodId + ", "
                + "displayName=" + displayLabel + ", "
                + "createdAt=" + createdTime + ", "
                + "type=" + methodType + ", "
                + "alias=" + methodAlias + ", "
                + "maskedCreditCard=" + cardMask + ", "
                + "expiry=" + expiryDate
                + "}";
    }

    @SerializedName("type")
    @Override
    public PaymentMethodType type() {
        return methodType;
    }
}
