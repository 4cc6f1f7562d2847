/*
 * Describes a VISA payment method as an immutable AutoValue type. It adds a masked card string and
 * an expiry to the shared PaymentMethod fields. create builds one on the client side, and
 * typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method of type {@link PaymentMethodType#VISA VISA}
 */
@AutoValue
public abstract class VisaPaymentMethod extends PaymentMethod implements PaymentMethodExpirable {

    @SerializedName("maskedCreditCard")
    public abstract String maskedCreditCard();

    @SerializedName("expiry")
    @Override
    public abstract PaymentMethodExpiry expiry();

    /**
     * Passes null for id, displayName and createdAt and fixes the type to VISA, so only alias,
     * masked card and expiry come from the caller.
     */
    public static VisaPaymentMethod create(String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        return new ParcelableVisaPaymentMethod(null, null, null, PaymentMethodType.VISA, alias, maskedCreditCard, expiry);
    }

    public static TypeAdapter<VisaPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_VisaPaymentMethod.GsonTypeAdapter(gson);
    }
}
