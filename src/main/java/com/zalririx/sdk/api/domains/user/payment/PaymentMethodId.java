/*
 * Wraps a payment method identifier string as an immutable Parcelable value. create returns a
 * PaymentMethodIdImpl, which adds parcelling, and typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * A payment method unique identifier.
 */
@AutoValue
public abstract class PaymentMethodId implements Parcelable {

    public abstract String value();

    public static PaymentMethodId create(String value) {
        return new PaymentMethodIdImpl(value);
    }

    public static TypeAdapter<PaymentMethodId> typeAdapter(Gson gson) {
        return new $AutoValue_PaymentMethodId.GsonTypeAdapter(gson);
    }
}
