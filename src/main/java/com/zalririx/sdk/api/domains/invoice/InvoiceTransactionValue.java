/*
 * Immutable value holding one invoice transaction. The package-private constructor rejects null
 * for every component except openedAt and settledAt, and stores each argument in a final field
 * that the overriding accessors hand back unchanged. equals and hashCode cover all eleven fields
 * and treat the two optional timestamps as equal when both are null. Equal instances therefore
 * hash alike and can serve as map keys, as long as the items list and the component objects are
 * not changed afterwards. toString lists the fields in declaration order under the parent type's
 * name.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class InvoiceTransactionValue extends InvoiceTransaction {

    /**
     * Because the class is abstract and this constructor is package-private, it runs only from a
     * subclass constructor in this package. A null required argument throws NullPointerException
     * before the object exists; a null currency, for example, gives the message "Null currency".
     */
    InvoiceTransactionValue(
            String id,
            String externalId,
            String userId,
            String currency,
            Money amount,
            String community,
            Instant createdAt,
            Instant openedAt,
            Instant settledAt,
            Transaction.Status status,
            List<InvoiceItem> items
    ) {
        // Checks run in parameter order, so when several required arguments are null the exception
        // names the first of them, id before externalId and so on. Each else branch is the only
        // assignment of its final field.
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

        // openedAt and settledAt are optional: a null is stored as is, and equals, hashCode and
        // toString each handle it with their own null branch.
        this.openedAt = openedAt;

        this.settledAt = settledAt;

        if (status == null) {
            throw new NullPointerException("Null status");
        } else {
            this.status = status;
        }

        // An empty list passes this check; only null is refused. The list is kept by reference as
        // passed, so later changes to it show through items(), equals and hashCode.
        if (items == null) {
            throw new NullPointerException("Null items");
        } else {
            this.items = items;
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
    @SerializedName("items")
    public List<InvoiceItem> items() {
        return items;
    }

    @Override
    public String toString() {
        // Null timestamps render as the text null through string concatenation. The prefix is the
        // parent type's name, InvoiceTransaction.
        return "InvoiceTransaction{"
                + "id=" + id + ", "
                + "externalId=" + externalId + ", "
                + "userId=" + userId + ", "
                + "currency=" + currency + ", "
                + "amount=" + amount + ", "
                + "community=" + community + ", "
                + "createdAt=" + createdAt + ", "
                + "openedAt=" + openedAt + ", "
                + "settledAt=" + settledAt + ", "
                + "status=" + status + ", "
                + "items=" + items
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any InvoiceTransaction implementation is accepted, and the other side is read through
        // its accessors, so two different implementations with equal component values compare
        // equal. Required fields call equals on this object's value, which cannot be null after
        // construction.
        if (o instanceof InvoiceTransaction) {
            InvoiceTransaction that = (InvoiceTransaction) o;
            return (this.id.equals(that.id()))
                    && (this.externalId.equals(that.externalId()))
                    && (this.userId.equals(that.userId()))
                    && (this.currency.equals(that.currency()))
                    && (this.amount.equals(that.amount()))
                    && (this.community.equals(that.community()))
                    && (this.createdAt.equals(that.createdAt()))
                    && ((this.openedAt == null) ? (that.openedAt() == null) : this.openedAt.equals(that.openedAt()))
                    && ((this.settledAt == null) ? (that.settledAt() == null) : this.settledAt.equals(that.settledAt()))
                    && (this.status.equals(that.status()))
                    && (this.items.equals(that.items()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each round multiplies by 1000003 and XORs in one field's hash, with int overflow
        // wrapping; starting from 1, the first round gives 1000003 ^ id.hashCode(). A null
        // timestamp contributes 0, which matches equals, so equal objects hash alike.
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
        h *= 1000003;
        h ^= this.items.hashCode();
        return h;
    }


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
    private final List<InvoiceItem> items;
}
