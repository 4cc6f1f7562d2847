/*
 * Turns a JSON object with a "uuids" array of strings into a BeaconScanning, and hands
 * serialization straight to the Gson context.
 */
package com.zalririx.sdk.internal.services.tracking.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Json de/serializer for {@link BeaconScanning}.
 */
public class BeaconScanningAdapter implements JsonDeserializer<BeaconScanning>, JsonSerializer<BeaconScanning> {

    @Override
    public BeaconScanning deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // The element is cast to JsonObject, so input that is not an object fails here with a
        // ClassCastException; a missing "uuids" key yields null rather than an empty value.
        final JsonElement uuids = ((JsonObject) jsonElement).get("uuids");
        if (uuids == null) {
            return null;
        }
        final JsonArray uuidArray = uuids.getAsJsonArray();

        final List<UUID> uuidList = new ArrayList<>();

        for (JsonElement uuidElement : uuidArray) {
            final String uuidString = uuidElement.getAsString();
            // Empty strings are dropped, and any other string must parse as a UUID or
            // UUID.fromString throws IllegalArgumentException; e.g. ["",
            // "123e4567-e89b-12d3-a456-426614174000"] gives a one-element list.
            if (uuidString != null && !uuidString.isEmpty()) {
                uuidList.add(UUID.fromString(uuidString));
            }
        }

        return BeaconScanning.create(uuidList);
    }

    @Override
    public JsonElement serialize(BeaconScanning src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src);
    }
}
