/*
 * Converts VvvCardPassMeta values to and from JSON objects with a single "type" key, whose value
 * is written and read by the Gson instance's PassType adapter. read builds a
 * ParcelableVvvCardPassMeta, and the abstract class forwards type to AbstractCardPassMeta.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_VvvCardPassMeta extends AbstractCardPassMeta {

  $AutoValue_VvvCardPassMeta(
      PassType type) {
    super(type);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<VvvCardPassMeta> {
    private final TypeAdapter<PassType> typeAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(PassType.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, VvvCardPassMeta object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.endObject();
    }

    @Override
    public VvvCardPassMeta read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PassType type = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null "type" is consumed here and a missing one is never seen, so in both cases type is
        // still null when the meta is constructed.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = this.typeAdapter.read(jsonReader);
            break;
          }
          default: {
            // Any other key is skipped whole, so extra fields, even nested objects, do not stop
            // parsing.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new ParcelableVvvCardPassMeta (
          type);
    }
  }
}
