/*
 * Represents a payment method whose type the SDK does not recognise. type always returns UNKNOWN
 * instead of a stored value, and no create factory is offered, only a Gson typeAdapter.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Unknown payment method.
 */
@AutoValue
public abstract class UnimplementedPaymentMethod extends PaymentMethod {

    @Override
    public PaymentMethodType type() {
        return PaymentMethodType.UNKNOWN;
    }

    public static TypeAdapter<UnimplementedPaymentMethod> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedPaymentMethod.GsonTypeAdapter(gson);
    }
}
