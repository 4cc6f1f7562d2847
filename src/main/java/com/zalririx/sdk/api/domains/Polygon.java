/*
 * Polygon geometry whose JSON "coordinates" array is exposed as ringList, a list of rings where
 * each ring is a list of Coordinates.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Polygon {

    public static TypeAdapter<Polygon> typeAdapter(Gson gson) {
        return new AutoValue_Polygon.GsonTypeAdapter(gson);
    }

    @SerializedName("coordinates")
    public abstract List<List<Coordinates>> ringList();
}
