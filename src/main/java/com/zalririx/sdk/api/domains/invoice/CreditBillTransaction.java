/*
 * Models a credit bill transaction that adds comment, createdBy and invoiceId to the shared
 * transaction fields, and hands JSON conversion to the generated adapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** Represents a credit bill transaction in a user's account. */
@AutoValue
public abstract class CreditBillTransaction extends Transaction {

  /**
   * Set to CREDIT_BILL for every instance, so type() never depends on input data.
   */
  @SerializedName("type")
  private final Type creditBillType = Type.CREDIT_BILL;

  public static TypeAdapter<CreditBillTransaction> typeAdapter(Gson gson) {
    return new AutoValue_CreditBillTransaction.GsonTypeAdapter(gson);
  }

  @Override
  @SerializedName("type")
  public Type type() {
    return creditBillType;
  }

  @SerializedName("comment")
  public abstract String comment();

  @SerializedName("createdBy")
  public abstract String createdBy();

  @SerializedName("invoiceId")
  public abstract String invoiceId();
}
