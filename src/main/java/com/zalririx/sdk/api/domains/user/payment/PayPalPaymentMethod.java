/*
 * Models a PAYPAL payment method that adds a PayPal community id to the shared PaymentMethod
 * fields. create fills in the type and caller values, and typeAdapter supplies Gson serialization.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method of type {@link PaymentMethodType#PAYPAL PAYPAL}.
 */
@AutoValue
public abstract class PayPalPaymentMethod extends PaymentMethod {

    @SerializedName("paypalCommunityId")
    public abstract CommunityId paypalCommunityId();

    /**
     * id, displayName and createdAt are passed as null and the type is fixed to PAYPAL; the alias
     * and community id come from the caller.
     */
    public static PayPalPaymentMethod create(String alias, CommunityId paypalCommunityId) {
        return new ParcelablePayPalPaymentMethod(null, null, null, PaymentMethodType.PAYPAL, alias, paypalCommunityId);
    }

    public static TypeAdapter<PayPalPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_PayPalPaymentMethod.GsonTypeAdapter(gson);
    }
}
