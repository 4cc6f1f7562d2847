package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class ZvvNightSupplementPassMeta extends PassMeta {

    public static ZvvNightSupplementPassMeta create() {
        // Every meta built this way has the type ZVV_NIGHT_SUPPLEMENT, and since equality compares
        // only the type, all of them are equal.
        return new ZvvNightSupplementPassMetaParcel(PassType.ZVV_NIGHT_SUPPLEMENT);
    }

    /**
     * Returns the Gson adapter used to read and write this meta as JSON.
     */
    public static TypeAdapter<ZvvNightSupplementPassMeta> typeAdapter(final Gson gson) {
        return new $AutoValue_ZvvNightSupplementPassMeta.GsonTypeAdapter(gson);
    }
}
