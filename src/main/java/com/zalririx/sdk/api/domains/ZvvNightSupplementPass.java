/*
 * Night-supplement pass with the type fixed to ZVV_NIGHT_SUPPLEMENT. create leaves id and
 * createdAt null, ofInternal takes them explicitly, and accept calls the ZvvNightSupplementPass
 * overload of the visitor.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ZvvNightSupplementPass extends Pass {

    public static ZvvNightSupplementPass create(TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo) {
        // Passes null for both id and createdAt; the tariff id is unwrapped in ofInternal, so a
        // null tariffId throws NullPointerException there.
        return ofInternal(null, tariffId, classLevel, validFrom, validTo, null);
    }

    public static ZvvNightSupplementPass ofInternal(String id, TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, Instant createdAt) {
        return new ZvvNightSupplementPassParcel(id, tariffId.value(), PassType.ZVV_NIGHT_SUPPLEMENT, classLevel, validFrom, validTo, createdAt);
    }

    public static TypeAdapter<ZvvNightSupplementPass> typeAdapter(Gson gson) {
        return new $AutoValue_ZvvNightSupplementPass.GsonTypeAdapter(gson);
    }

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
