/*
 * Half-fare variant of PassMeta that adds no properties, made by create or converted to and from
 * JSON by the generated adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class HalfFarePassMeta extends PassMeta {

    public static HalfFarePassMeta create() {
        // The type is always HALF_FARE and no caller input is taken.
        return new ParcelableHalfFarePassMeta(PassType.HALF_FARE);
    }

    public static TypeAdapter<HalfFarePassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_HalfFarePassMeta.GsonTypeAdapter(gson);
    }
}
