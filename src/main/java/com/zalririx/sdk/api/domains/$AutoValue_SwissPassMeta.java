/*
 * Reads and writes a Swiss pass meta as a JSON object holding a single member, type. The abstract
 * class forwards type to SwissPassMetaBase. The nested GsonTypeAdapter uses one PassType delegate
 * from a Gson instance, returning a SwissPassMetaValue on read and writing that one member on
 * write.
 */
package com.zalririx.sdk.api.domains;

abstract class $AutoValue_SwissPassMeta extends SwissPassMetaBase {

  $AutoValue_SwissPassMeta(
      com.zalririx.sdk.api.domains.PassType type) {
    super(type);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<SwissPassMeta> {
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.PassType> typeAdapter;

    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.typeAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.PassType.class);
    }

    @Override
    public SwissPassMeta read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      // A JSON null in place of the object is consumed and null is returned.
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // Members other than type are skipped, and {} or {"type":null} gives a SwissPassMetaValue
      // whose type is null.
      jsonReader.beginObject();
      com.zalririx.sdk.api.domains.PassType type = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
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
      return new SwissPassMetaValue (
          type);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, SwissPassMeta object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.endObject();
    }

  }

}
