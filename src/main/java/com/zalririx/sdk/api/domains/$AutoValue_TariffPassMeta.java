/*
 * Converts TariffPassMeta values to and from JSON objects holding a single "type" key, with the
 * PassType value handled by whatever adapter the supplied Gson instance returns for PassType. read
 * builds a TariffPassMetaImpl, and the abstract class only forwards type to TariffPassMetaValue.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_TariffPassMeta extends TariffPassMetaValue {

  $AutoValue_TariffPassMeta(
      PassType type) {
    super(type);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<TariffPassMeta> {
    private final TypeAdapter<PassType> typeAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(PassType.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, TariffPassMeta object) throws IOException {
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
    public TariffPassMeta read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PassType type = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null "type", an unknown key and a missing key all leave type null, so {} and
        // {"type":null} both give a TariffPassMetaImpl built with null.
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
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new TariffPassMetaImpl (
          type);
    }
  }
}
