/*
 * Maps Coordinates to and from a JSON array of two numbers, with longitude at index 0 and latitude
 * at index 1. Reading parses the array with a fresh default Gson into a List<Double>. Writing
 * builds the same two-element list and serializes it through the context.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Coordinates;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class CoordinatesTypeAdapter implements JsonDeserializer<Coordinates>, JsonSerializer<Coordinates> {
    @Override
    public Coordinates deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        Gson gson = new Gson();
        List<Double> values = GsonInstrumentation.fromJson(gson, json, new TypeToken<List<Double>>(){}.getType());
        // Fewer than two numbers gives null, and any numbers after the second are ignored.
        if ((values.toArray().length >= 2)) {
            // Element 1 is passed to of first and element 0 second, mirroring serialize. For
            // example, [8.54, 47.37] passes 47.37 and then 8.54.
            return Coordinates.of(values.get(1), values.get(0));
        } else {
            return null;
        }
    }

    @Override
    public JsonElement serialize(Coordinates src, Type typeOfSrc, JsonSerializationContext context) {
        // Order matters here: longitude must go in first and latitude second, because deserialize
        // reads them from those indexes.
        List<Double> result = new ArrayList<>();
        result.add(src.longitude());
        result.add(src.latitude());
        return context.serialize(result);
    }
}
