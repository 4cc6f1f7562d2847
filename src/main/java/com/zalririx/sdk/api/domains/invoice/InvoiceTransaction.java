/*
 * Models an invoice transaction that carries a list of invoice items, with its kind fixed to
 * INVOICE and JSON conversion delegated to the generated adapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Represents an invoice transaction in a user's account. */
@AutoValue
public abstract class InvoiceTransaction extends Transaction {

  @SerializedName("type")
  private final Type invoiceType = Type.INVOICE;

  public static TypeAdapter<InvoiceTransaction> typeAdapter(Gson gson) {
    return new AutoValue_InvoiceTransaction.GsonTypeAdapter(gson);
  }

  @Override
  @SerializedName("type")
  public Type type() {
    return invoiceType;
  }

  /**
   * The elements are typed by the abstract item class, so each entry may be any item subclass.
   */
  @SerializedName("items")
  public abstract List<InvoiceItem> items();
}
