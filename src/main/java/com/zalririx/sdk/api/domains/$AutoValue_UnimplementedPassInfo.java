/*
 * Converts UnimplementedPassInfo values to and from JSON objects with the keys id, classLevel and
 * tariffId, using one Gson delegate adapter per property. write emits the keys in that order, and
 * read takes them in any order, ignores other keys and builds an UnimplementedPassInfoImpl. Unlike
 * the tariff pass payloads, no "type" key is written here, and a "type" in the input falls to the
 * skip branch.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_UnimplementedPassInfo extends UnimplementedPassInfoValue {

  $AutoValue_UnimplementedPassInfo(
      String id,
      ClassLevel classLevel,
      String tariffId) {
    super(id, classLevel, tariffId);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedPassInfo> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, UnimplementedPassInfo object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("classLevel");
      this.classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.endObject();
    }

    @Override
    public UnimplementedPassInfo read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      ClassLevel classLevel = null;
      String tariffId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping a JSON null keeps any earlier value of the same key, so for a duplicated key
        // the last non-null occurrence wins.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
            break;
          }
          case "classLevel": {
            classLevel = this.classLevelAdapter.read(jsonReader);
            break;
          }
          case "tariffId": {
            tariffId = this.tariffIdAdapter.read(jsonReader);
            break;
          }
          // Consuming the entire unknown value keeps the reader positioned on the next name;
          // without it, nextName would fail on the leftover value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // id and tariffId are both Strings, so their order here must match the constructor's
      // parameter order or the two are silently swapped.
      return new UnimplementedPassInfoImpl (
          id,
          classLevel,
          tariffId);
    }
  }
}
