/*
 * PaymentProvider whose type() is always PaymentProviderType.UNKNOWN, overriding the inherited
 * accessor, with a generated Gson adapter for JSON.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class UnimplementedPaymentProvider extends PaymentProvider {

    @Override
    public PaymentProviderType type() {
        return PaymentProviderType.UNKNOWN;
    }

    public static TypeAdapter<UnimplementedPaymentProvider> typeAdapter(Gson gson) {
        return new $AutoValue_UnimplementedPaymentProvider.GsonTypeAdapter(gson);
    }
}
