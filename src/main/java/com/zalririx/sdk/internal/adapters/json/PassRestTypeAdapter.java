/*
 * Gson adapter for the abstract PassRest. Deserializing reads the "type" field, maps it to
 * PassTypeRest, and passes the whole object back to the context as the matching concrete class.
 * Serializing writes the object through the context and, for zone passes, then adds the zone ids.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PassRestTypeAdapter implements JsonDeserializer<PassRest>, JsonSerializer<PassRest> {

  @Override
  public PassRest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    final JsonObject rootObject = json.getAsJsonObject();
    final JsonElement typeElement = rootObject.get("type");
    // A missing key is an error, while a key whose value is not recognised falls through to
    // UNKNOWN below.
    if (typeElement == null) {
      throw new JsonParseException("'type' not found in PassRest JSON");
    }
    PassTypeRest type = context.deserialize(typeElement, PassTypeRest.class);
    // Gson returns null for an enum string that matches no SerializedName, such as "monthly", so
    // the value is treated as UNKNOWN and yields an UnknownPassRest instead of failing.
    if (type == null) {
      type = PassTypeRest.UNKNOWN;
    }
    switch (type) {
      case ZONES:
        return context.deserialize(json, ZonePassRest.class);
      case TARIFF:
        return context.deserialize(json, TariffPassRest.class);
      case ZVV_NIGHT_SUPPLEMENT:
        return context.deserialize(json, ZvvNightSupplementPassRest.class);
      case VVV_CARD:
        return context.deserialize(json, VvvCardPassRest.class);
      case HALF_FARE:
        return context.deserialize(json, HalfFarePassRest.class);
      case GENERIC:
        return context.deserialize(json, GenericPassRest.class);
      case SWISS_PASS:
        return context.deserialize(json, SwissPassRest.class);
      case UNKNOWN:
      default:
        return context.deserialize(json, UnknownPassRest.class);
    }
  }

  @Override
  public JsonElement serialize(PassRest src, Type typeOfSrc, JsonSerializationContext context) {
    final JsonElement element = context.serialize(src);
    if (element instanceof JsonObject) {
      JsonObject rootObject = (JsonObject) element;

      // zoneIds is written explicitly after the context has serialized the object, replacing
      // whatever the context wrote under that key.
      if (src instanceof ZonePassRest) {
        final ZonePassRest pass = (ZonePassRest) src;
        final JsonElement zoneIds = context.serialize(pass.zoneIds());
        rootObject.add("zoneIds", zoneIds);
      }
    }
    return element;
  }
}
