/*
 * Converts a SwissPassToken to and from a bare JSON string. Deserialize wraps getAsString with
 * create, and serialize writes only value() through the context.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.services.authentication.SwissPassToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SwissPassTokenAdapter
    implements JsonDeserializer<SwissPassToken>, JsonSerializer<SwissPassToken> {

  @Override
  public SwissPassToken deserialize(JsonElement json, Type type, JsonDeserializationContext ctx)
      throws JsonParseException {
    // A JSON number is accepted too and becomes its text, so 123 gives the token "123".
    return SwissPassToken.create(json.getAsString());
  }

  @Override
  public JsonElement serialize(
      SwissPassToken swissPassToken, Type type, JsonSerializationContext context) {
    return context.serialize(swissPassToken.value());
  }
}
