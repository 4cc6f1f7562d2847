/*
 * Zone with an id and a name, both mapped to JSON keys of the same name. It is parcelable and made
 * either by create or by the generated Gson adapter, which is how a Zone reaches the zone pass
 * infos and metas.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class Zone implements Parcelable {

    @SerializedName("id")
    public abstract String id();

    @SerializedName("name")
    public abstract String name();

    public static Zone create(String id, String name) {
        return new ZoneImpl(id, name);
    }

    public static TypeAdapter<Zone> typeAdapter(Gson gson) {
        return new $AutoValue_Zone.GsonTypeAdapter(gson);
    }
}
