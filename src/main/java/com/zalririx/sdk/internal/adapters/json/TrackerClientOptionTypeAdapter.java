/*
 * Maps a TrackerClientOption to its toString text in JSON and back through
 * TrackerClientOptionFactory.INSTANCE.fromString, so a round trip needs fromString to accept what
 * toString writes.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption;
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOptionFactory;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;

@Instrumented
public class TrackerClientOptionTypeAdapter
        implements JsonSerializer<TrackerClientOption>, JsonDeserializer<TrackerClientOption> {

    @Override
    public TrackerClientOption deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // JSON null yields a null option without reaching the factory.
        if (json.isJsonNull()) {
            return null;
        }
        // A fresh Gson, called through the GsonInstrumentation wrapper, converts the element to a
        // String for the factory.
        String tariffId = GsonInstrumentation.fromJson(new Gson(), json, String.class);
        return TrackerClientOptionFactory.INSTANCE.fromString(tariffId);
    }

    @Override
    public JsonElement serialize(TrackerClientOption src, Type typeOfSrc, JsonSerializationContext context) {
        // The toString text is written as a JSON string.
        return context.serialize(src.toString());
    }
}
