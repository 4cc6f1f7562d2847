/*
 * Holds a night supplement pass's id, type, class level, tariff id and tariff name, and converts
 * them to and from a five-key JSON object through the nested Gson adapter. The adapter reads keys
 * in any order, ignores unknown ones, and builds a ZvvNightSupplementPassInfoParcel from what it
 * found.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ZvvNightSupplementPassInfo extends BaseZvvNightSupplementPassInfo {

  /**
   * Hands the five values to BaseZvvNightSupplementPassInfo unchanged and in order.
   */
  $AutoValue_ZvvNightSupplementPassInfo(
      String id,
      PassType type,
      ClassLevel classLevel,
      String tariffId,
      String tariffName) {
    super(id, type, classLevel, tariffId, tariffName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ZvvNightSupplementPassInfo> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<String> tariffNameAdapter;

    /**
     * Three fields share the String type, but each keeps its own delegate field; all come from the
     * same Gson.
     */
    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(String.class);
      typeAdapter = gson.getAdapter(PassType.class);
      classLevelAdapter = gson.getAdapter(ClassLevel.class);
      tariffIdAdapter = gson.getAdapter(String.class);
      tariffNameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ZvvNightSupplementPassInfo object) throws IOException {
      // A null info becomes JSON null instead of an object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("tariffName");
      tariffNameAdapter.write(jsonWriter, object.tariffName());
      jsonWriter.endObject();
    }

    @Override
    public ZvvNightSupplementPassInfo read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Missing keys leave their field null; {"id":"x"} yields an info whose other four fields are
      // null.
      String id = null;
      PassType type = null;
      ClassLevel classLevel = null;
      String tariffId = null;
      String tariffName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null is consumed and treated like an absent key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            continue;
          }
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "classLevel": {
            classLevel = classLevelAdapter.read(jsonReader);
            continue;
          }
          case "tariffId": {
            tariffId = tariffIdAdapter.read(jsonReader);
            continue;
          }
          case "tariffName": {
            tariffName = tariffNameAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Keys not listed above are skipped with their full value; a repeated listed key keeps
            // its last value.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // id, tariffId and tariffName are all String, so passing them in the wrong order would still
      // compile.
      return new ZvvNightSupplementPassInfoParcel(id, type, classLevel, tariffId, tariffName);
    }
  }
}
