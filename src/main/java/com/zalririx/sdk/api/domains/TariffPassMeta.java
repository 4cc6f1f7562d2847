/*
 * TARIFF-typed PassMeta that adds no properties, made by create or converted to and from JSON by
 * the generated adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class TariffPassMeta extends PassMeta {

    public static TariffPassMeta create() {
        return new TariffPassMetaImpl(PassType.TARIFF);
    }

    public static TypeAdapter<TariffPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_TariffPassMeta.GsonTypeAdapter(gson);
    }
}
