/*
 * Pairs a pass type with a Zone list and converts the pair to and from a two-key JSON object
 * through the nested Gson adapter, which reads into a ParcelableZonesPassMeta.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_ZonesPassMeta extends ZonesPassMetaBase {

  $AutoValue_ZonesPassMeta(
      PassType type,
      List<Zone> zones) {
    super(type, zones);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ZonesPassMeta> {
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<List<Zone>> zonesAdapter;

    public GsonTypeAdapter(Gson gson) {
      typeAdapter = gson.getAdapter(PassType.class);
      // The Zone list adapter needs an unchecked cast because a parameterized token has a wildcard
      // type.
      zonesAdapter = (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
    }

    @Override
    public void write(JsonWriter jsonWriter, ZonesPassMeta object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Writes type then zones; a null field is handed to its adapter as is.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("zones");
      zonesAdapter.write(jsonWriter, object.zones());
      jsonWriter.endObject();
    }

    @Override
    public ZonesPassMeta read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PassType type = null;
      List<Zone> zones = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value leaves the field null, the same as an absent key, so {"zones":null} gives a
        // meta with a null zone list.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "zones": {
            zones = zonesAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Any key other than type or zones is skipped along with its value.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new ParcelableZonesPassMeta(type, zones);
    }
  }
}
