package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.annotations.SerializedName;

/** Represents an item in an invoice. */
public abstract class InvoiceItem {

  @SerializedName("amount")
  public abstract Money amount();

  /**
   * Each subclass overrides this with a constant, so it is never an AutoValue property.
   */
  @SerializedName("type")
  public abstract Type type();

  /** The type of this item. */
  public enum Type {
    /** An invoice item that can be associated with a journey. */
    @SerializedName("journey")
    JOURNEY,
    /** An invoice item that can be associated with multiple journeys. */
    @SerializedName("journeyBatch")
    JOURNEY_BATCH,
    /** An invoice item that can be associated with one voucher. */
    @SerializedName("voucher")
    VOUCHER,
    /** An invoice item that can be associated with the correction information. */
    @SerializedName("journeyCorrection")
    JOURNEY_CORRECTION,
    UNKNOWN
  }
}
