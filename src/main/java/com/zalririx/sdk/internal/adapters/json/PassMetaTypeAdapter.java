/*
 * Deserializes the PassMeta family. It reads the object's "type" member as a PassType and passes
 * the whole object back to the context as the matching concrete PassMeta class.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.GenericPassMeta;
import com.zalririx.sdk.api.domains.HalfFarePassMeta;
import com.zalririx.sdk.api.domains.PassMeta;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.SwissPassMeta;
import com.zalririx.sdk.api.domains.TariffPassMeta;
import com.zalririx.sdk.api.domains.UnimplementedPassMeta;
import com.zalririx.sdk.api.domains.VvvCardPassMeta;
import com.zalririx.sdk.api.domains.ZonesPassMeta;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPassMeta;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PassMetaTypeAdapter implements JsonDeserializer<PassMeta> {
    @Override
    public PassMeta deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be a JSON object, and a missing "type" member is rejected with
        // JsonParseException.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("type");
        if (typeElement == null) {
            throw new JsonParseException("'type' not found in Tariff JSON");
        }
        PassType type = context.deserialize(typeElement, PassType.class);
        // The type is decoded through the context, so any adapter registered for PassType applies.
        // A result of null is treated as UNKNOWN.
        type = type != null ? type : PassType.UNKNOWN;
        // Each PassType listed has its own PassMeta class. UNKNOWN, and any constant without a
        // case, goes to UnimplementedPassMeta. For example, a type resolving to HALF_FARE yields
        // HalfFarePassMeta.
        switch (type) {
            case GENERIC: return context.deserialize(json, GenericPassMeta.class);
            case UNKNOWN: return context.deserialize(json, UnimplementedPassMeta.class);
            case ZONES: return context.deserialize(json, ZonesPassMeta.class);
            case TARIFF: return context.deserialize(json, TariffPassMeta.class);
            case ZVV_NIGHT_SUPPLEMENT: return context.deserialize(json, ZvvNightSupplementPassMeta.class);
            case VVV_CARD: return context.deserialize(json, VvvCardPassMeta.class);
            case HALF_FARE: return context.deserialize(json, HalfFarePassMeta.class);
            case SWISS_PASS: return context.deserialize(json, SwissPassMeta.class);
            default: return context.deserialize(json, UnimplementedPassMeta.class);
        }
    }
}
