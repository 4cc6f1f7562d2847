/*
 * Stores Duration in JSON as a whole number of milliseconds, with JSON null and Java null mapping
 * to each other in both directions.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Duration;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DurationTypeAdapter implements JsonDeserializer<Duration>, JsonSerializer<Duration> {
    @Override
    public Duration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        // The number is read as a long count of milliseconds, so 1500 becomes
        // Duration.ofMillis(1500).
        return Duration.ofMillis(json.getAsLong());
    }

    @Override
    public JsonElement serialize(Duration src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return context.serialize(null);
        }
        // Writes the inverse of deserialize, so a value read as 1500 is written back as 1500.
        return context.serialize(src.toMillis());
    }
}
