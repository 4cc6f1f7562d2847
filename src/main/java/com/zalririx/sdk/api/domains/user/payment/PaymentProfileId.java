/*
 * Wraps a payment profile identifier string as an immutable Parcelable AutoValue value. create
 * builds it from the string, and typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class PaymentProfileId implements Parcelable {

    public abstract String value();

    public static PaymentProfileId create(String value) {
        return new ParcelablePaymentProfileId(value);
    }

    public static TypeAdapter<PaymentProfileId> typeAdapter(Gson gson) {
        return new $AutoValue_PaymentProfileId.GsonTypeAdapter(gson);
    }
}
