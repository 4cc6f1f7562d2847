/*
 * Converts CommunityId to and from its JSON string form. Reading wraps the element's string with
 * CommunityId.create, and writing serializes value() back through the context.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CommunityIdAdapter implements JsonDeserializer<CommunityId>, JsonSerializer<CommunityId> {
    @Override
    public CommunityId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be a primitive that getAsString accepts.
        return CommunityId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(CommunityId src, Type typeOfSrc, JsonSerializationContext context) {
        // Expects a non-null id, since value() is called on it directly.
        return context.serialize(src.value());
    }
}
