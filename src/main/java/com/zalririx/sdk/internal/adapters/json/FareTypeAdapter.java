/*
 * Encodes FareType in JSON as a single boolean: true stands for HALF and false for FULL. Null maps
 * to null in both directions.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.FareType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FareTypeAdapter implements JsonDeserializer<FareType>, JsonSerializer<FareType> {
    @Override
    public FareType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        Boolean isHalf = json.getAsBoolean();
        // Only true yields HALF, and false yields FULL.
        if (isHalf) {
            return FareType.HALF;
        } else {
            return FareType.FULL;
        }
    }

    @Override
    public JsonElement serialize(FareType src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return context.serialize(null);
        }
        // Every value other than HALF is written as false. After a round trip, any such value
        // therefore reads back as FULL.
        Boolean isHalf = (src == FareType.HALF);
        return context.serialize(isHalf);
    }
}
