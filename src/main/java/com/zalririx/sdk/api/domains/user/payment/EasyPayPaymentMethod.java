/*
 * Models an EASY_PAY payment method that carries only the shared PaymentMethod fields. create sets
 * the type and alias and leaves id, displayName and createdAt null. typeAdapter supplies Gson
 * serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A payment method of type {@link PaymentMethodType#EASY_PAY EASY_PAY}.
 */
@AutoValue
public abstract class EasyPayPaymentMethod extends PaymentMethod {

    public static EasyPayPaymentMethod create(String alias) {
        return new ParcelableEasyPayPaymentMethod(null, null, null, PaymentMethodType.EASY_PAY, alias);
    }

    public static TypeAdapter<EasyPayPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_EasyPayPaymentMethod.GsonTypeAdapter(gson);
    }
}
