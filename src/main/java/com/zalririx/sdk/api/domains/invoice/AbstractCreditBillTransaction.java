/*
 * Holds the thirteen values of a credit bill transaction in final fields. The constructor checks
 * them once, and the accessors only read them back. Equality, hashing and the text form all use
 * the same thirteen fields, so instances built from equal arguments compare equal and hash alike.
 * The kind is not stored here; it comes from the parent's constant and takes no part in equals or
 * hashCode.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

abstract class AbstractCreditBillTransaction extends CreditBillTransaction {

  private final String id;
  private final String externalId;
  private final String userId;
  private final String currency;
  private final Money amount;
  private final String community;
  private final Instant createdAt;
  private final Instant openedAt;
  private final Instant settledAt;
  private final Status status;
  private final String comment;
  private final String createdBy;
  private final String invoiceId;

  /**
   * Every argument except openedAt and settledAt must be non-null. The first null found in
   * parameter order raises a NullPointerException naming that field, so a null currency together
   * with a null status reports currency. The two instants are stored as given, which is why equals
   * and hashCode guard them separately.
   */
  AbstractCreditBillTransaction(String id, String externalId, String userId, String currency, Money amount, String community, Instant createdAt, Instant openedAt, Instant settledAt, Status status, String comment, String createdBy, String invoiceId) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (externalId == null) {
      throw new NullPointerException("Null externalId");
    }
    this.externalId = externalId;
    if (userId == null) {
      throw new NullPointerException("Null userId");
    }
    this.userId = userId;
    if (currency == null) {
      throw new NullPointerException("Null currency");
    }
    this.currency = currency;
    if (amount == null) {
      throw new NullPointerException("Null amount");
    }
    this.amount = amount;
    if (community == null) {
      throw new NullPointerException("Null community");
    }
    this.community = community;
    if (createdAt == null) {
      throw new NullPointerException("Null createdAt");
    }
    this.createdAt = createdAt;
    this.openedAt = openedAt;
    this.settledAt = settledAt;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    if (comment == null) {
      throw new NullPointerException("Null comment");
    }
    this.comment = comment;
    if (createdBy == null) {
      throw new NullPointerException("Null createdBy");
    }
    this.createdBy = createdBy;
    if (invoiceId == null) {
      throw new NullPointerException("Null invoiceId");
    }
    this.invoiceId = invoiceId;
  }

  @SerializedName("id")
  @Override
  public String id() {
    return id;
  }

  @SerializedName("externalId")
  @Override
  public String externalId() {
    return externalId;
  }

  @SerializedName("userId")
  @Override
  public String userId() {
    return userId;
  }

  @SerializedName("currency")
  @Override
  public String currency() {
    return currency;
  }

  @SerializedName("amount")
  @Override
  public Money amount() {
    return amount;
  }

  @SerializedName("community")
  @Override
  public String community() {
    return community;
  }

  @SerializedName("createdAt")
  @Override
  public Instant createdAt() {
    return createdAt;
  }

  @SerializedName("openedAt")
  @Override
  public Instant openedAt() {
    return openedAt;
  }

  @SerializedName("settledAt")
  @Override
  public Instant settledAt() {
    return settledAt;
  }

  @SerializedName("status")
  @Override
  public Status status() {
    return status;
  }

  @SerializedName("comment")
  @Override
  public String comment() {
    return comment;
  }

  @SerializedName("createdBy")
  @Override
  public String createdBy() {
    return createdBy;
  }

  @SerializedName("invoiceId")
  @Override
  public String invoiceId() {
    return invoiceId;
  }

  /**
   * The label uses the public type name rather than this class's name, and a null instant prints
   * as the word null.
   */
  @Override
  public String toString() {
    return "CreditBillTransaction{"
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
        + "comment=" + comment + ", "
        + "createdBy=" + createdBy + ", "
        + "invoiceId=" + invoiceId
        + "}";
  }

  /**
   * Accepts any CreditBillTransaction, not only this class, and reads the other side through its
   * accessors, so a different implementation holding the same values counts as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CreditBillTransaction) {
      CreditBillTransaction that = (CreditBillTransaction) o;
      // Every field except openedAt and settledAt can use a direct equals call because the
      // constructor has ruled out null for them; for the two instants, two nulls count as equal.
      return this.id.equals(that.id())
          && this.externalId.equals(that.externalId())
          && this.userId.equals(that.userId())
          && this.currency.equals(that.currency())
          && this.amount.equals(that.amount())
          && this.community.equals(that.community())
          && this.createdAt.equals(that.createdAt())
          && (this.openedAt == null ? that.openedAt() == null : this.openedAt.equals(that.openedAt()))
          && (this.settledAt == null ? that.settledAt() == null : this.settledAt.equals(that.settledAt()))
          && this.status.equals(that.status())
          && this.comment.equals(that.comment())
          && this.createdBy.equals(that.createdBy())
          && this.invoiceId.equals(that.invoiceId());
    }
    return false;
  }

  /**
   * Folds the fields in declaration order: it multiplies the running value by 1000003 and XORs in
   * the field's hash, letting int overflow wrap. Starting from 1, if id hashes to 0 the value
   * after the first step is 1000003. A null openedAt or settledAt contributes 0, which agrees with
   * equals treating two nulls as equal.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= externalId.hashCode();
    h *= 1000003;
    h ^= userId.hashCode();
    h *= 1000003;
    h ^= currency.hashCode();
    h *= 1000003;
    h ^= amount.hashCode();
    h *= 1000003;
    h ^= community.hashCode();
    h *= 1000003;
    h ^= createdAt.hashCode();
    h *= 1000003;
    h ^= (openedAt == null) ? 0 : openedAt.hashCode();
    h *= 1000003;
    h ^= (settledAt == null) ? 0 : settledAt.hashCode();
    h *= 1000003;
    h ^= status.hashCode();
    h *= 1000003;
    h ^= comment.hashCode();
    h *= 1000003;
    h ^= createdBy.hashCode();
    h *= 1000003;
    h ^= invoiceId.hashCode();
    return h;
  }

}
