/*
 * Reads and writes the PassInfo family. Reading inspects the object's "type" member, decodes it as
 * a PassType and decodes the whole object again as the matching concrete PassInfo class. Writing
 * serializes the object through the context and, for zone passes, sets the "zoneIds" member
 * explicitly.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.GenericPassInfo;
import com.zalririx.sdk.api.domains.HalfFarePassInfo;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.SwissPassInfo;
import com.zalririx.sdk.api.domains.TariffPassInfo;
import com.zalririx.sdk.api.domains.UnimplementedPassInfo;
import com.zalririx.sdk.api.domains.VvvCardPassInfo;
import com.zalririx.sdk.api.domains.ZonePassInfo;
import com.zalririx.sdk.api.domains.ZvvNightSupplementPassInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PassInfoTypeAdapter implements JsonDeserializer<PassInfo>, JsonSerializer<PassInfo> {

    @Override
    public PassInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Requires a JSON object, since getAsJsonObject throws otherwise. A missing "type" member
        // is rejected with JsonParseException rather than guessed.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("type");
        if (typeElement == null) {
            throw new JsonParseException("'type' not found in PassInfo JSON");
        }
        PassType type = context.deserialize(typeElement, PassType.class);
        // Decoding goes through the context, so any adapter registered for PassType applies. A
        // type that decodes to null is treated as UNKNOWN.
        type = type != null ? type : PassType.UNKNOWN;
        // UNKNOWN, and any constant without its own case, goes to UnimplementedPassInfo. For
        // example, a type resolving to ZONES yields ZonePassInfo.
        switch (type) {
            case GENERIC: return context.deserialize(json, GenericPassInfo.class);
            case UNKNOWN: return context.deserialize(json, UnimplementedPassInfo.class);
            case ZONES: return context.deserialize(json, ZonePassInfo.class);
            case TARIFF: return context.deserialize(json, TariffPassInfo.class);
            case ZVV_NIGHT_SUPPLEMENT: return context.deserialize(json, ZvvNightSupplementPassInfo.class);
            case VVV_CARD: return context.deserialize(json, VvvCardPassInfo.class);
            case HALF_FARE: return context.deserialize(json, HalfFarePassInfo.class);
            case SWISS_PASS: return context.deserialize(json, SwissPassInfo.class);
            default: return context.deserialize(json, UnimplementedPassInfo.class);
        }
    }

    @Override
    public JsonElement serialize(PassInfo src, Type typeOfSrc, JsonSerializationContext context) {
        // Calling context.serialize(src) with no type argument serializes by src's runtime class,
        // such as ZonePassInfo.
        JsonElement jsonElement = context.serialize(src);
        // Only an object result can take an extra member, so any other element is returned
        // unchanged.
        if (jsonElement instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) jsonElement;
            if (src instanceof ZonePassInfo) {
                // JsonObject.add replaces a "zoneIds" member already written, so the output
                // carries zoneIds() as serialized by the context.
                jsonObject.add("zoneIds", context.serialize(((ZonePassInfo)src).zoneIds()));
            }
        }
        return jsonElement;
    }
}
