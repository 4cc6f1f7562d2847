/*
 * Models a TWINT payment method that carries only the shared PaymentMethod fields. create sets the
 * type and alias and leaves id, displayName and createdAt null. typeAdapter supplies Gson
 * serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A payment method of type {@link PaymentMethodType#TWINT TWINT}.
 */
@AutoValue
public abstract class TwintPaymentMethod extends PaymentMethod {

    public static TwintPaymentMethod create(String alias) {
        return new ParcelableTwintPaymentMethod(null, null, null, PaymentMethodType.TWINT, alias);
    }

    public static TypeAdapter<TwintPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_TwintPaymentMethod.GsonTypeAdapter(gson);
    }
}
