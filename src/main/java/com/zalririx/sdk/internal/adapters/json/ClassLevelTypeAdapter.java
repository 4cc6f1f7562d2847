/*
 * Maps ClassLevel to and from a JSON string, treating null on either side as null, so
 * getStringValue and ClassLevel.of must stay inverse for values to round-trip.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ClassLevelTypeAdapter implements JsonDeserializer<ClassLevel>, JsonSerializer<ClassLevel> {

  public ClassLevelTypeAdapter() {
  }

  @Override
  public ClassLevel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    // A JSON null yields a null level instead of calling getAsString on it.
    if (json.isJsonNull()) {
      return null;
    } else {
      return ClassLevel.of(json.getAsString());
    }
  }

  @Override
  public JsonElement serialize(ClassLevel src, Type typeOfSrc, JsonSerializationContext context) {
    // A null level serializes through the context as a JSON null.
    if (src == null) {
      return context.serialize(null);
    } else {
      return context.serialize(src.getStringValue());
    }
  }
}
