/*
 * Describes a MASTER_CARD payment method as an immutable AutoValue type. It adds a masked card
 * string and an expiry to the shared PaymentMethod fields. create builds one on the client side,
 * and typeAdapter hands Gson the adapter for the annotated JSON names.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method of type {@link PaymentMethodType#MASTER_CARD MASTER_CARD}.
 */
@AutoValue
public abstract class MasterCardPaymentMethod extends PaymentMethod implements PaymentMethodExpirable {

    @SerializedName("maskedCreditCard")
    public abstract String maskedCreditCard();

    @SerializedName("expiry")
    @Override
    public abstract PaymentMethodExpiry expiry();

    /**
     * Passes null for id, displayName and createdAt and fixes the type to MASTER_CARD, so only
     * alias, masked card and expiry come from the caller.
     */
    public static MasterCardPaymentMethod create(String alias, String maskedCreditCard, PaymentMethodExpiry expiry) {
        return new ParcelableMasterCardPaymentMethod(null, null, null, PaymentMethodType.MASTER_CARD, alias, maskedCreditCard, expiry);
    }

    public static TypeAdapter<MasterCardPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_MasterCardPaymentMethod.GsonTypeAdapter(gson);
    }
}
