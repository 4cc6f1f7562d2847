/*
 * Converts UnimplementedPassMeta values to and from JSON with no properties. write emits {} for
 * any non-null value, and read accepts any object, discards every member and returns a new
 * UnimplementedPassMetaImpl.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_UnimplementedPassMeta extends UnimplementedPassMetaBase {

  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedPassMeta> {
    public GsonTypeAdapter(Gson gson) {
    }

    @Override
    public void write(JsonWriter jsonWriter, UnimplementedPassMeta object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.endObject();
    }

    @Override
    public UnimplementedPassMeta read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // Input that is not an object, such as an array or a string, makes beginObject throw
      // IllegalStateException instead of being skipped.
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Every non-null input, whether {} or {"a":1}, yields a fresh instance, so the result
      // carries no data from the JSON.
      return new UnimplementedPassMetaImpl ();
    }
  }
}
