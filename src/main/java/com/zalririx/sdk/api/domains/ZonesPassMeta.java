/*
 * PassMeta for zone passes that carries a list of Zone objects under JSON key "zones"; create
 * fixes the type to ZONES and stores the given list.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class ZonesPassMeta extends PassMeta {

    public static ZonesPassMeta create(List<Zone> zones) {
        return new ParcelableZonesPassMeta(PassType.ZONES, zones);
    }

    @SerializedName("zones")
    public abstract List<Zone> zones();

    public static TypeAdapter<ZonesPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_ZonesPassMeta.GsonTypeAdapter(gson);
    }
}
