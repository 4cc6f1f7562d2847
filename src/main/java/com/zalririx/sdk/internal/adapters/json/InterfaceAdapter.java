/*
 * Routes serialization and deserialization of a declared type T to the fixed Type given at
 * construction, ignoring the type Gson passes in.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

  /**
   * This type must differ from any type this adapter is registered under; otherwise the context
   * would hand the work straight back to this adapter.
   */
  private final Type type;

  public InterfaceAdapter(Type type) {
      this.type = type;
  }

  @Override public T deserialize(JsonElement json, Type ignored,
      JsonDeserializationContext context) throws JsonParseException {
      return context.deserialize(json, type);
  }

  @Override public JsonElement serialize(T object, Type ignored,
      JsonSerializationContext context) {
      return context.serialize(object, type);
  }
}
