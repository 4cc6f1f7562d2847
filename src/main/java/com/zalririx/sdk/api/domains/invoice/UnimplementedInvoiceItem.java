package com.zalririx.sdk.api.domains.invoice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** UnimplementedInvoiceItem is used to represent and don't break
 * items that have been added to the API but aren't supported here yet.
 */
@AutoValue
public abstract class UnimplementedInvoiceItem extends InvoiceItem {

  public static TypeAdapter<UnimplementedInvoiceItem> typeAdapter(Gson gson) {
    return new AutoValue_UnimplementedInvoiceItem.GsonTypeAdapter(gson);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SerializedName("type")
  public Type type() {
    // Always UNKNOWN, whatever "type" the JSON held. amount is the only remaining property.
    return Type.UNKNOWN;
  }

}
