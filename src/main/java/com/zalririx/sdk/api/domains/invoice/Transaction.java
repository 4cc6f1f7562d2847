package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

/**
 * Common properties of every transaction. Subclasses fix type() to a constant, so it never comes
 * from input data.
 */
public abstract class Transaction {

  @SerializedName("id")
  public abstract String id();

  @SerializedName("externalId")
  public abstract String externalId();

  @SerializedName("type")
  public abstract Type type();

  @SerializedName("userId")
  public abstract String userId();

  @SerializedName("currency")
  public abstract String currency();

  @SerializedName("amount")
  public abstract Money amount();

  @SerializedName("community")
  public abstract String community();

  @SerializedName("createdAt")
  public abstract Instant createdAt();

  @SerializedName("openedAt")
  public abstract Instant openedAt();

  @SerializedName("settledAt")
  public abstract Instant settledAt();

  @SerializedName("status")
  public abstract Status status();

  /** The type of this transaction. */
  public enum Type {
    /** The transaction is an invoice. */
    @SerializedName("invoice")
    INVOICE,
    /** The transaction is a credit bill. */
    @SerializedName("creditBill")
    CREDIT_BILL,
    UNKNOWN
  }

  /**
   * Unlike Type, this enum has no UNKNOWN fallback constant.
   */
  public enum Status {
    /** The transaction is in draft status. */
    @SerializedName("draft")
    DRAFT,
    /** The transaction is in an open status. */
    @SerializedName("open")
    OPEN,
    /** The transaction has been settled. */
    @SerializedName("settled")
    SETTLED,
  }
}
