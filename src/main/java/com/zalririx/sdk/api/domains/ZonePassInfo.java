/*
 * PassInfo for a zone pass that adds a tariff name, full Zone objects and their bare ids, under
 * JSON keys "tariffName", "zones" and "zoneIds".
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class ZonePassInfo extends PassInfo {

    public static ZonePassInfo create(ClassLevel classLevel, String tariffId, String tariffName, List<String> zoneIds, List<Zone> zones) {
        // tariffId is a plain String here, so it skips TariffId's non-empty check; zoneIds goes
        // before tariffName in the constructor call, although it comes after it in this signature.
        return new ParcelableZonePassInfo(null, PassType.ZONES, classLevel, tariffId, zoneIds, tariffName, zones);
    }

    public static TypeAdapter<ZonePassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_ZonePassInfo.GsonTypeAdapter(gson);
    }

    @SerializedName("tariffName")
    public abstract String tariffName();

    @SerializedName("zones")
    public abstract List<Zone> zones();

    @SerializedName("zoneIds")
    public abstract List<String> zoneIds();
}
