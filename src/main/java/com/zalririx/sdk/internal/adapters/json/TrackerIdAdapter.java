/*
 * Writes a TrackerId as its bare value() and reads it back with TrackerId.create from the
 * element's string, so the JSON holds a plain string, not an object.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TrackerIdAdapter implements JsonDeserializer<TrackerId>, JsonSerializer<TrackerId> {

    @Override
    public TrackerId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsString also turns numbers and booleans into text, e.g. 42 becomes "42"; an object
        // element throws.
        return TrackerId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(TrackerId src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.value());
    }
}
