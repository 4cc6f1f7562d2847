/*
 * Models a POST_FINANCE payment method that carries only the shared PaymentMethod fields. create
 * sets the type and alias and leaves id, displayName and createdAt null. typeAdapter supplies Gson
 * serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A payment method of type {@link PaymentMethodType#POST_FINANCE POST_FINANCE}.
 */
@AutoValue
public abstract class PostFinancePaymentMethod extends PaymentMethod {

    public static PostFinancePaymentMethod create(String alias) {
        return new ParcelablePostFinancePaymentMethod(null, null, null, PaymentMethodType.POST_FINANCE, alias);
    }

    public static TypeAdapter<PostFinancePaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_PostFinancePaymentMethod.GsonTypeAdapter(gson);
    }
}
