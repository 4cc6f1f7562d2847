/*
 * Models a half-fare pass as an immutable value with the type fixed to HALF_FARE, built by the
 * static factories or read and written as JSON through the generated Gson adapter, while accept
 * hands it to the half-fare overload of Pass.Visitor.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class HalfFarePass extends Pass {

    public static HalfFarePass create(TariffId tariffId, Instant validFrom, Instant validTo) {
        // Class level is always FIRST here, and id and createdAt stay null; a null tariffId throws
        // NullPointerException when ofInternal unwraps it.
        return ofInternal(null, tariffId, validFrom, validTo, null, ClassLevel.FIRST);
    }

    public static HalfFarePass ofInternal(String id, TariffId tariffId, Instant validFrom, Instant validTo, Instant createdAt, ClassLevel classLevel) {
        return new HalfFarePassParcel(id, tariffId.value(), PassType.HALF_FARE, classLevel, validFrom, validTo, createdAt);
    }

    public static TypeAdapter<HalfFarePass> typeAdapter(Gson gson) {
        return new $AutoValue_HalfFarePass.GsonTypeAdapter(gson);
    }

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
