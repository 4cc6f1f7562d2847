/*
 * Half-fare variant of PassInfo that adds no properties; its one member supplies the generated
 * Gson type adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class HalfFarePassInfo extends PassInfo {

    public static TypeAdapter<HalfFarePassInfo> typeAdapter(Gson gson) {
        return new $AutoValue_HalfFarePassInfo.GsonTypeAdapter(gson);
    }
}
