/*
 * Holds an ordered list of payment method ids as an immutable Parcelable value. create passes the
 * list to PaymentMethodsOrderingImpl, which handles parcelling, and typeAdapter supplies Gson
 * serialization under the ordering key.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The {@link PaymentMethod payment methods} ordering.
 */
@AutoValue
public abstract class PaymentMethodsOrdering implements Parcelable {

    @SerializedName("ordering")
    public abstract List<PaymentMethodId> ordering();

    public static PaymentMethodsOrdering create(List<PaymentMethodId> ordering) {
        return new PaymentMethodsOrderingImpl(ordering);
    }

    public static TypeAdapter<PaymentMethodsOrdering> typeAdapter(Gson gson) {
        return new $AutoValue_PaymentMethodsOrdering.GsonTypeAdapter(gson);
    }
}
