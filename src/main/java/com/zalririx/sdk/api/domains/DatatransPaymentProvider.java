/*
 * A payment provider subtype with two lists of payment method types, one general and one for
 * check-in, along with a merchant id and a currency string, each mapped to its JSON key through
 * SerializedName. JSON conversion goes through the generated Gson adapter, which is returned by
 * typeAdapter.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class DatatransPaymentProvider extends PaymentProvider {

  @SerializedName("paymentMethodTypes")
  public abstract List<PaymentMethodType> paymentMethodTypes();

  @SerializedName("checkinPaymentMethodTypes")
  public abstract List<PaymentMethodType> checkinPaymentMethodTypes();

  @SerializedName("merchantId")
  public abstract String merchantId();

  @SerializedName("currency")
  public abstract String currency();

  public static TypeAdapter<DatatransPaymentProvider> typeAdapter(Gson gson) {
    return new $AutoValue_DatatransPaymentProvider.GsonTypeAdapter(gson);
  }

}
