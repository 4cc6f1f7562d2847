/*
 * Converts Zone values to and from JSON objects with the keys "id" and "name". read stores those
 * into zoneId and zoneName before building a ZoneImpl, and the abstract class forwards both
 * strings to AbstractZone.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_Zone extends AbstractZone {

  $AutoValue_Zone(
      String zoneId,
      String zoneName) {
    super(zoneId, zoneName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Zone> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> nameAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.nameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Zone object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // write sets the key order to id then name, and read does not depend on that order.
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("name");
      this.nameAdapter.write(jsonWriter, object.name());
      jsonWriter.endObject();
    }

    @Override
    public Zone read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String zoneId = null;
      String zoneName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Key matching is exact and case sensitive, so "Id" or "zoneId" falls to the default
        // branch and leaves the field null.
        switch (_name) {
          case "id": {
            zoneId = this.idAdapter.read(jsonReader);
            break;
          }
          case "name": {
            zoneName = this.nameAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // zoneId comes first and zoneName second; both are Strings, so swapping them would compile
      // yet exchange the id and the name.
      return new ZoneImpl (
          zoneId,
          zoneName);
    }
  }
}
