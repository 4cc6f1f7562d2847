/*
 * Tariff-wide pass with the type fixed to TARIFF. create leaves id and createdAt null, ofInternal
 * takes them explicitly, and accept calls the TariffPass overload of the visitor.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class TariffPass extends Pass {

    public static TariffPass create(TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo) {
        return ofInternal(null, tariffId, classLevel, validFrom, validTo, null);
    }

    public static TariffPass ofInternal(String id, TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt) {
        // The TariffId is unwrapped to its string value, so a null tariffId throws
        // NullPointerException here.
        return new TariffPassImpl(id, tariffId.value(), PassType.TARIFF, classLevel, validFrom, validTo, createdAt);
    }

    public static TypeAdapter<TariffPass> typeAdapter(Gson gson) {
        return new $AutoValue_TariffPass.GsonTypeAdapter(gson);
    }

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
