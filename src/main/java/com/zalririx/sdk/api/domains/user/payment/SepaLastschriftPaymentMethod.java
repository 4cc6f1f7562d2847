/*
 * Models a SEPA_LASTSCHRIFT payment method that carries only the shared PaymentMethod fields.
 * create sets the type and alias and leaves id, displayName and createdAt null. typeAdapter
 * supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A payment method of type {@link PaymentMethodType#SEPA_LASTSCHRIFT SEPA_LASTSCHRIFT}.
 */
@AutoValue
public abstract class SepaLastschriftPaymentMethod extends PaymentMethod {

    public static SepaLastschriftPaymentMethod create(String alias) {
        return new ParcelableSepaLastschriftPaymentMethod(null, null, null, PaymentMethodType.SEPA_LASTSCHRIFT, alias);
    }

    public static TypeAdapter<SepaLastschriftPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_SepaLastschriftPaymentMethod.GsonTypeAdapter(gson);
    }
}
