/*
 * Models a BYJUNO payment method that carries only the shared PaymentMethod fields. create sets
 * the type and alias and leaves id, displayName and createdAt null. typeAdapter supplies Gson
 * serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A payment method of a type {@link PaymentMethodType#BYJUNO BYJUNO}.
 */
@AutoValue
public abstract class ByjunoPaymentMethod extends PaymentMethod {

    public static ByjunoPaymentMethod create(String alias) {
        return new ParcelableByjunoPaymentMethod(null, null, null, PaymentMethodType.BYJUNO, alias);
    }

    public static TypeAdapter<ByjunoPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_ByjunoPaymentMethod.GsonTypeAdapter(gson);
    }
}
