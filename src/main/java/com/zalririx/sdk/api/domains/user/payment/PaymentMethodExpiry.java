/*
 * Holds a card expiry as a month and year pair in an immutable Parcelable AutoValue type. create
 * does no range check of its own on either int. typeAdapter supplies Gson serialization under
 * month and year.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class PaymentMethodExpiry implements Parcelable {

    @SerializedName("month")
    public abstract int month();

    @SerializedName("year")
    public abstract int year();

    public static PaymentMethodExpiry create(int month, int year) {
        return new ParcelablePaymentMethodExpiry(month, year);
    }

    public static TypeAdapter<PaymentMethodExpiry> typeAdapter(Gson gson) {
        return new $AutoValue_PaymentMethodExpiry.GsonTypeAdapter(gson);
    }
}
