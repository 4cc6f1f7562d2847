/*
 * Models an invoice item of the JOURNEY_CORRECTION kind that adds a correctedAt instant to the
 * amount, with JSON conversion delegated to the generated adapter.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** Represents an invoice item associated with the correction information. */
@AutoValue
public abstract class JourneyCorrectionInvoiceItem extends InvoiceItem {

  /**
   * The same for every instance, so type() does not depend on what the JSON contained.
   */
  @SerializedName("type")
  private final Type journeyCorrectionType = Type.JOURNEY_CORRECTION;

  public static TypeAdapter<JourneyCorrectionInvoiceItem> typeAdapter(Gson gson) {
    return new AutoValue_JourneyCorrectionInvoiceItem.GsonTypeAdapter(gson);
  }

  @Override
  @SerializedName("type")
  public Type type() {
    return journeyCorrectionType;
  }

  @SerializedName("correctedAt")
  public abstract Instant correctedAt();
}
