/*
 * Wraps the list of an owner's payment methods in an immutable Parcelable AutoValue type. create
 * takes the list as given, and typeAdapter supplies Gson serialization under the paymentMethods
 * key.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class OwnerInfo implements Parcelable {

    @SerializedName("paymentMethods")
    public abstract List<PaymentMethod> paymentMethods();

    public static OwnerInfo create(List<PaymentMethod> paymentMethods) {
        return new ParcelableOwnerInfo(paymentMethods);
    }

    public static TypeAdapter<OwnerInfo> typeAdapter(Gson gson) {
        return new $AutoValue_OwnerInfo.GsonTypeAdapter(gson);
    }
}
