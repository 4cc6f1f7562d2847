/*
 * Tariff as read from JSON, holding a raw id, a name and a list of PassMeta entries. It implements
 * Parcelable, so Android can pass it between components, and tariffId gives the id in typed form.
 */
package com.zalririx.sdk.api.domains;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Tariff implements Parcelable {

    // tariff id is deprecated, use tariffId() in code instead
    @Deprecated
    @SerializedName("id")
    public abstract String id();

    @SerializedName("name")
    public abstract String name();

    @SerializedName("passMetas")
    public abstract List<PassMeta> passMetas();

    public static TypeAdapter<Tariff> typeAdapter(Gson gson) {
        return new $AutoValue_Tariff.GsonTypeAdapter(gson);
    }

    public TariffId tariffId() {
        // Makes a new TariffId on each call, so an empty or missing id is rejected by
        // TariffId.create here and not while the JSON is parsed.
        return TariffId.create(id());
    }
}
