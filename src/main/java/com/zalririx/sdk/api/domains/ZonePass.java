/*
 * Pass limited to a list of zone ids, with the type fixed to ZONES. create leaves id and createdAt
 * null, ofInternal takes them explicitly, and accept calls the ZonePass overload of the visitor.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class ZonePass extends Pass {

    public static ZonePass create(TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, List<String> zoneIds) {
        return ofInternal(null, tariffId, classLevel, validFrom, validTo, zoneIds,  null);
    }

    public static ZonePass ofInternal(String id, TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, List<String> zoneIds, Instant createdAt) {
        // createdAt comes last in this parameter list but goes before zoneIds in the constructor
        // call; a null tariffId throws NullPointerException on unwrapping.
        return new ParcelableZonePass(id, tariffId.value(), PassType.ZONES, classLevel, validFrom, validTo, createdAt, zoneIds);
    }

    public static TypeAdapter<ZonePass> typeAdapter(Gson gson) {
        return new $AutoValue_ZonePass.GsonTypeAdapter(gson);
    }

    public abstract List<String> zoneIds();

    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }
}
