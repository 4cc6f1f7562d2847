/*
 * SwissPass variant of PassMeta that adds no properties; its one member supplies the generated
 * Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class SwissPassMeta extends PassMeta {

    public static TypeAdapter<SwissPassMeta> typeAdapter(Gson gson) {
        return new $AutoValue_SwissPassMeta.GsonTypeAdapter(gson);
    }

}
