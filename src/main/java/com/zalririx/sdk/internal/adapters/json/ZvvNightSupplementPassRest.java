/*
 * AutoValue pass record that declares no extra accessors, its type fixed to ZVV_NIGHT_SUPPLEMENT
 * by the factories; typeAdapter exposes the AutoValue Gson adapter and accept dispatches visitors
 * to the matching visit overload.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ZvvNightSupplementPassRest extends PassRest {

    public static ZvvNightSupplementPassRest create(TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo) {
        // id and createdAt are left null; the rest pass straight through to of.
        return of(null, tariffId, classLevel, validFrom, validTo, null);
    }

    public static ZvvNightSupplementPassRest of(String id, TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt) {
        // The parcel's argument order is id, tariffId, type, classLevel, validFrom, validTo,
        // createdAt; the declared return type is the base class, though the object is a
        // ZvvNightSupplementPassRestParcel.
        return new ZvvNightSupplementPassRestParcel(id, tariffId, PassType.ZVV_NIGHT_SUPPLEMENT, classLevel, validFrom, validTo, createdAt);
    }

    public static TypeAdapter<ZvvNightSupplementPassRest> typeAdapter(Gson gson) {
        return new $AutoValue_ZvvNightSupplementPassRest.GsonTypeAdapter(gson);
    }


    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
