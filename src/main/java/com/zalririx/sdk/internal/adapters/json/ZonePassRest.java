/*
 * AutoValue pass record for zone passes: the factories fix the type to ZONES and build the Parcel
 * variant, typeAdapter exposes the AutoValue Gson adapter, and zoneIds holds the zone ids under
 * the JSON key "zoneIds".
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class ZonePassRest extends PassRest {

    public static ZonePassRest create(TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, List<String> zoneIds) {
        // id and createdAt are passed as null; the other values go through unchanged.
        return of(null, tariffId, classLevel, validFrom, validTo, zoneIds, null);
    }

    public static ZonePassRestParcel of(String id, TariffId tariffId, ClassLevel classLevel, Instant validFrom, Instant validTo, List<String> zoneIds, Instant createdAt) {
        // The parcel takes createdAt before zoneIds, not last as in this method's parameters.
        return new ZonePassRestParcel(id, tariffId, PassType.ZONES, classLevel, validFrom, validTo, createdAt, zoneIds);
    }

    public static TypeAdapter<ZonePassRest> typeAdapter(Gson gson) {
        return new $AutoValue_ZonePassRest.GsonTypeAdapter(gson);
    }


    @Override
    public <R> R accept(Visitor<R> visitor) {
        return visitor.visit(this);
    }

    @SerializedName("zoneIds")
    public abstract List<String> zoneIds();
}
