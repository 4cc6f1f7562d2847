/*
 * Models an invoice item of the JOURNEY_BATCH kind that adds no fields beyond the inherited
 * amount, with JSON conversion delegated to the generated adapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** Represents an invoice item that can contain multiple journeys. */
@AutoValue
public abstract class JourneyBatchInvoiceItem extends InvoiceItem {

  @SerializedName("type")
  private final Type journeyBatchType = Type.JOURNEY_BATCH;

  public static TypeAdapter<JourneyBatchInvoiceItem> typeAdapter(Gson gson) {
    return new AutoValue_JourneyBatchInvoiceItem.GsonTypeAdapter(gson);
  }

  @Override
  @SerializedName("type")
  public Type type() {
    return journeyBatchType;
  }
}
