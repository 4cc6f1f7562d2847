/*
 * Wraps a single pass type and converts it to and from a JSON object holding just a type key
 * through the nested Gson adapter, which reads into a ZvvNightSupplementPassMetaParcel.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ZvvNightSupplementPassMeta extends BaseZvvNightSupplementPassMeta {

  $AutoValue_ZvvNightSupplementPassMeta(
      PassType type) {
    super(type);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ZvvNightSupplementPassMeta> {
    private final TypeAdapter<PassType> typeAdapter;

    public GsonTypeAdapter(Gson gson) {
      typeAdapter = gson.getAdapter(PassType.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ZvvNightSupplementPassMeta object) throws IOException {
      // A null meta is written as JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.endObject();
    }

    @Override
    public ZvvNightSupplementPassMeta read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // type stays null when the key is missing or its value is JSON null, and the meta is still
      // built.
      PassType type = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Every other key is skipped with its value, so an object with extra keys besides type
            // still reads only type.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new ZvvNightSupplementPassMetaParcel(type);
    }
  }
}
