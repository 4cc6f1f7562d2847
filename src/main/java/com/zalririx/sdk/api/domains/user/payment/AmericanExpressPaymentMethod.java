/*
 * Describes an AMEX payment method as an immutable AutoValue type. It adds a masked card string
 * and an expiry to the shared PaymentMethod fields. create builds one on the client side, and
 * typeAdapter hands Gson the adapter that reads and writes the annotated JSON names.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method of type {@link PaymentMethodType#AMEX AMEX}.
 */
@AutoValue
public abstract class AmericanExpressPaymentMethod extends PaymentMethod implements PaymentMethodExpirable {

    @SerializedName("maskedCreditCard")
    public abstract String maskedCreditCard();

    @SerializedName("expiry")
    @Override
    public abstract PaymentMethodExpiry expiry();

    /**
     * Passes null for id, displayName and createdAt and fixes the type to AMEX, so a method built
     * here has only an alias, a masked card and an expiry.
     */
    public static AmericanExpressPaymentMethod create(String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        return new ParcelableAmericanExpressPaymentMethod(null, null, null, PaymentMethodType.AMEX, alias, maskedCreditCard, expiry);
    }

    public static TypeAdapter<AmericanExpressPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_AmericanExpressPaymentMethod.GsonTypeAdapter(gson);
    }
}
