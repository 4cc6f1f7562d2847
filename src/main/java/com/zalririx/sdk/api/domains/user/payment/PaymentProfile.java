/*
 * Ties a payment profile id to its billing account, whose owner info lists the payment methods, as
 * an immutable Parcelable AutoValue type. create takes both parts, and typeAdapter supplies Gson
 * serialization under id and billingAccount.
 */
package com.zalririx.sdk.api.domains.user.payment;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class PaymentProfile implements Parcelable {

    @SerializedName("id")
    public abstract PaymentProfileId id();

    @SerializedName("billingAccount")
    public abstract BillingAccount billingAccount();

    public static PaymentProfile create(PaymentProfileId id, BillingAccount billingAccount) {
        return new ParcelablePaymentProfile(id, billingAccount);
    }

    public static TypeAdapter<PaymentProfile> typeAdapter(Gson gson) {
        return new $AutoValue_PaymentProfile.GsonTypeAdapter(gson);
    }
}
