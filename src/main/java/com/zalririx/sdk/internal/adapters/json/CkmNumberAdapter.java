/*
 * Maps CkmNumber to and from its value() form in JSON, reading any primitive through its string
 * form.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.CkmNumber;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CkmNumberAdapter
    implements JsonDeserializer<CkmNumber>, JsonSerializer<CkmNumber> {

  @Override
  public CkmNumber deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    // getAsString means a JSON number such as 42 is accepted and read as "42".
    return CkmNumber.create(json.getAsString());
  }

  @Override
  public JsonElement serialize(CkmNumber ckmNumber, Type typeOfSrc, JsonSerializationContext context) {
    // Delegates to the context, so the JSON form is whatever Gson writes for value()'s type.
    return context.serialize(ckmNumber.value());
  }
}
