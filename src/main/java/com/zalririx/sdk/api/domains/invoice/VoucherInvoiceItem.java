/*
 * Models an invoice item of the VOUCHER kind that carries campaignId and voucherId beside the
 * amount. The generated adapter converts it and never reads or writes the type key.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** Represents an invoice item that can be associated with one voucher. */
@AutoValue
public abstract class VoucherInvoiceItem extends InvoiceItem {

  /**
   * Because the adapter ignores type, the kind comes only from this constant.
   */
  @SerializedName("type")
  private final Type voucherType = Type.VOUCHER;

  public static TypeAdapter<VoucherInvoiceItem> typeAdapter(Gson gson) {
    return new AutoValue_VoucherInvoiceItem.GsonTypeAdapter(gson);
  }

  @Override
  @SerializedName("type")
  public Type type() {
    return voucherType;
  }

  @SerializedName("campaignId")
  public abstract String campaignId();

  @SerializedName("voucherId")
  public abstract String voucherId();
}
