/*
 * Immutable value for a transaction with the same ten fields as the invoice transaction but no
 * items list. The constructor rejects null for every field except openedAt and settledAt, final
 * fields keep the values, and the accessors return them. equals, hashCode and toString cover all
 * ten fields and treat the two optional timestamps as equal when both are null. Equal instances
 * therefore hash alike and can serve as map keys while their components stay unchanged.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class UnimplementedTransactionValue extends UnimplementedTransaction {

    /**
     * Runs only from subclass constructors in this package. The first null required argument in
     * parameter order, from id through status, raises NullPointerException with a message such as
     * "Null userId", and no object is produced.
     */
    UnimplementedTransactionValue(
            String id,
            String externalId,
            String userId,
            String currency,
            Money amount,
            String community,
            Instant createdAt,
            Instant openedAt,
            Instant settledAt,
            Transaction.Status status
    ) {
        if (id == null) {
            throw new NullPointerException("Null id");
        } else {
            this.id = id;
        }

        if (externalId == null) {
            throw new NullPointerException("Null externalId");
        } else {
            this.externalId = externalId;
        }

        if (userId == null) {
            throw new NullPointerException("Null userId");
        } else {
            this.userId = userId;
        }

        if (currency == null) {
            throw new NullPointerException("Null currency");
        } else {
            this.currency = currency;
        }

        if (amount == null) {
            throw new NullPointerException("Null amount");
        } else {
            this.amount = amount;
        }

        if (community == null) {
            throw new NullPointerException("Null community");
        } else {
            this.community = community;
        }

        if (createdAt == null) {
            throw new NullPointerException("Null createdAt");
        } else {
            this.createdAt = createdAt;
        }

        // Both timestamps accept null and are stored as is; no ordering among createdAt, openedAt
        // and settledAt is checked.
        this.openedAt = openedAt;

        this.settledAt = settledAt;

        if (status == null) {
            throw new NullPointerException("Null status");
        } else {
            this.status = status;
        }
    }

    @Override
    @SerializedName("id")
    public String id() {
        return id;
    }

    @Override
    @SerializedName("externalId")
    public String externalId() {
        return externalId;
    }

    @Override
    @SerializedName("userId")
    public String userId() {
        return userId;
    }

    @Override
    @SerializedName("currency")
    public String currency() {
        return currency;
    }

    @Override
    @SerializedName("amount")
    public Money amount() {
        return amount;
    }

    @Override
    @SerializedName("community")
    public String community() {
        return community;
    }

    @Override
    @SerializedName("createdAt")
    public Instant createdAt() {
        return createdAt;
    }

    @Override
    @SerializedName("openedAt")
    public Instant openedAt() {
        return openedAt;
    }

    @Override
    @SerializedName("settledAt")
    public Instant settledAt() {
        return settledAt;
    }

    @Override
    @SerializedName("status")
    public Transaction.Status status() {
        return status;
    }

    @Override
    public String toString() {
        // The prefix is the parent type's name, and absent timestamps print as the text null.
        return "UnimplementedTransaction{"
                + "id=" + id + ", "
                + "externalId=" + externalId + ", "
                + "userId=" + userId + ", "
                + "currency=" + currency + ", "
                + "amount=" + amount + ", "
                + "community=" + community + ", "
                + "createdAt=" + createdAt + ", "
                + "openedAt=" + openedAt + ", "
                + "settledAt=" + settledAt + ", "
                + "status=" + status
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any UnimplementedTransaction implementation is accepted and read through its accessors.
        // Required fields are compared using this object's non-null values, and each optional
        // timestamp matches when both are null or both are equal.
        if (o instanceof UnimplementedTransaction) {
            UnimplementedTransaction that = (UnimplementedTransaction) o;
            return (this.id.equals(that.id()))
                    && (this.externalId.equals(that.externalId()))
                    && (this.userId.equals(that.userId()))
                    && (this.currency.equals(that.currency()))
                    && (this.amount.equals(that.amount()))
                    && (this.community.equals(that.community()))
                    && (this.createdAt.equals(that.createdAt()))
                    && ((this.openedAt == null) ? (that.openedAt() == null) : this.openedAt.equals(that.openedAt()))
                    && ((this.settledAt == null) ? (that.settledAt() == null) : this.settledAt.equals(that.settledAt()))
                    && (this.status.equals(that.status()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Ten rounds of multiplying by 1000003 and XORing in a field hash run in declaration
        // order, with int overflow wrapping; the first round gives 1000003 ^ id.hashCode(). Null
        // timestamps add 0, so the result agrees with equals.
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.externalId.hashCode();
        h *= 1000003;
        h ^= this.userId.hashCode();
        h *= 1000003;
        h ^= this.currency.hashCode();
        h *= 1000003;
        h ^= this.amount.hashCode();
        h *= 1000003;
        h ^= this.community.hashCode();
        h *= 1000003;
        h ^= this.createdAt.hashCode();
        h *= 1000003;
        h ^= (this.openedAt == null) ? 0 : this.openedAt.hashCode();
        h *= 1000003;
        h ^= (this.settledAt == null) ? 0 : this.settledAt.hashCode();
        h *= 1000003;
        h ^= this.status.hashCode();
        return h;
    }


    /**
     * All fields are final and set once in the constructor; only openedAt and settledAt may hold
     * null.
     */
    private final String id;
    private final String externalId;
    private final String userId;
    private final String currency;
    private final Money amount;
    private final String community;
    private final Instant createdAt;
    private final Instant openedAt;
    private final Instant settledAt;
    private final Transaction.Status status;
}
