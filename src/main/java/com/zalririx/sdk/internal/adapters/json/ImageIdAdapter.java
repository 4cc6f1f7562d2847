/*
 * Converts ImageId to and from its JSON string form. Reading uses ImageId.create on the element's
 * string, and writing serializes value() through the context.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.ImageId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ImageIdAdapter implements JsonDeserializer<ImageId>, JsonSerializer<ImageId> {
    @Override
    public ImageId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be a primitive that getAsString accepts.
        return ImageId.create(json.getAsString());
    }

    @Override
    public JsonElement serialize(ImageId src, Type typeOfSrc, JsonSerializationContext context) {
        // Expects a non-null id, since value() is called on it directly.
        return context.serialize(src.value());
    }
}
