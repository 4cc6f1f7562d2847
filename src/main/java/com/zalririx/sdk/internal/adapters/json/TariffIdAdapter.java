/*
 * Converts a TariffId to and from a plain JSON string, so an id such as "T-CH-swisspass", the one
 * SwissPassRest uses, appears in JSON as that string.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.TariffId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TariffIdAdapter
    implements JsonDeserializer<TariffId>, JsonSerializer<TariffId> {

  @Override
  public TariffId deserialize(JsonElement json, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    // Any JSON primitive is accepted, because getAsString converts it to text.
    return TariffId.create(json.getAsString());
  }

  @Override
  public JsonElement serialize(
      TariffId tariffId, Type type, JsonSerializationContext context) {
    return context.serialize(tariffId.value());
  }
}
