/*
 * Ring geometry for JSON, holding a list of positions where each position is itself a list of
 * Double values, with a generated Gson adapter.
 */
package com.zalririx.sdk.api.domains;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class LinearRing {

    public static TypeAdapter<LinearRing> typeAdapter(Gson gson) {
        return new AutoValue_LinearRing.GsonTypeAdapter(gson);
    }

    public abstract List<List<Double>> coordinates();
}
