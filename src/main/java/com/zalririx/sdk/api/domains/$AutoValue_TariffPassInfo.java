/*
 * Converts TariffPassInfo values to and from JSON objects with the keys id, type, classLevel,
 * tariffId and tariffName. The abstract class only forwards its five constructor arguments to
 * TariffPassInfoValue, and the nested adapter does the conversion. Its constructor looks up one
 * delegate adapter per property from the supplied Gson instance. write emits the keys in a fixed
 * order, while read accepts them in any order and builds a TariffPassInfoImpl from what it found.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_TariffPassInfo extends TariffPassInfoValue {

  $AutoValue_TariffPassInfo(
      String id,
      PassType type,
      ClassLevel classLevel,
      String tariffId,
      String tariffName) {
    super(id, type, classLevel, tariffId, tariffName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<TariffPassInfo> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<String> tariffNameAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(PassType.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
      this.tariffNameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, TariffPassInfo object) throws IOException {
      // A null value becomes a JSON null instead of an object, and read turns that null back into
      // a null reference.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Each delegate is handed the property even when it is null, so whether "key": null appears
      // in the output is left to the JsonWriter's serializeNulls setting.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      this.classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("tariffName");
      this.tariffNameAdapter.write(jsonWriter, object.tariffName());
      jsonWriter.endObject();
    }

    @Override
    public TariffPassInfo read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      PassType type = null;
      ClassLevel classLevel = null;
      String tariffId = null;
      String tariffName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null is consumed and skipped, so the local keeps its earlier value:
        // {"id":"a","id":null} still yields id "a", and a key that is null or absent ends as null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
            break;
          }
          case "type": {
            type = this.typeAdapter.read(jsonReader);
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
          case "tariffName": {
            tariffName = this.tariffNameAdapter.read(jsonReader);
            break;
          }
          // The whole value of an unknown key is consumed, nested objects and arrays included, so
          // the next nextName call lands on the next key.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Arguments are positional and three of them are Strings, so swapping id, tariffId or
      // tariffName here would still compile but fill the wrong properties.
      return new TariffPassInfoImpl (
          id,
          type,
          classLevel,
          tariffId,
          tariffName);
    }
  }
}
