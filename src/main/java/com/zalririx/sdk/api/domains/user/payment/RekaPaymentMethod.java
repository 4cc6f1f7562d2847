/*
 * Describes a REKA payment method as an immutable AutoValue type. It adds a masked card string and
 * an expiry to the shared PaymentMethod fields. create passes null for id, displayName and
 * createdAt and fixes the type to REKA. typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method of type {@link PaymentMethodType#REKA REKA}
 */
@AutoValue
public abstract class RekaPaymentMethod extends PaymentMethod implements PaymentMethodExpirable {

    @SerializedName("maskedCreditCard")
    public abstract String maskedCreditCard();

    @SerializedName("expiry")
    @Override
    public abstract PaymentMethodExpiry expiry();

    public static RekaPaymentMethod create(String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        return new ParcelableRekaPaymentMethod(null, null, null, PaymentMethodType.REKA, alias, expiry, maskedCreditCard);
    }

    public static TypeAdapter<RekaPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_RekaPaymentMethod.GsonTypeAdapter(gson);
    }
}
