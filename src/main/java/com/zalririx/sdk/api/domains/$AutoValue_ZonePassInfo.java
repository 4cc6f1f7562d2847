/*
 * Holds the descriptive fields of a zone pass (its ids, type, class level, tariff name, zone ids
 * and the full Zone list) and converts them to and from a JSON object with Gson. The abstract
 * class forwards its constructor arguments to ZonePassInfoBase. The nested GsonTypeAdapter writes
 * the seven fields under fixed keys and reads them back in any key order, producing a
 * ParcelableZonePassInfo.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_ZonePassInfo extends ZonePassInfoBase {

  /**
   * Passes the seven values to ZonePassInfoBase unchanged and in the same order.
   */
  $AutoValue_ZonePassInfo(
      String id,
      PassType type,
      ClassLevel classLevel,
      String tariffId,
      List<String> zoneIds,
      String tariffName,
      List<Zone> zones) {
    super(id, type, classLevel, tariffId, zoneIds, tariffName, zones);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ZonePassInfo> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<List<String>> zoneIdsAdapter;
    private final TypeAdapter<String> tariffNameAdapter;
    private final TypeAdapter<List<Zone>> zonesAdapter;

    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(String.class);
      typeAdapter = gson.getAdapter(PassType.class);
      classLevelAdapter = gson.getAdapter(ClassLevel.class);
      tariffIdAdapter = gson.getAdapter(String.class);
      // Both list adapters come from parameterized tokens and need an unchecked cast; the Zone
      // list's elements are encoded however the supplied Gson encodes Zone.
      zoneIdsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
      tariffNameAdapter = gson.getAdapter(String.class);
      zonesAdapter = (TypeAdapter<List<Zone>>) gson.getAdapter(TypeToken.getParameterized(List.class, Zone.class));
    }

    @Override
    public void write(JsonWriter jsonWriter, ZonePassInfo object) throws IOException {
      // A null info is written as JSON null and read back as null by the check at the top of read.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Keys are written in declaration order, but read does not depend on that order.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("zoneIds");
      zoneIdsAdapter.write(jsonWriter, object.zoneIds());
      jsonWriter.name("tariffName");
      tariffNameAdapter.write(jsonWriter, object.tariffName());
      jsonWriter.name("zones");
      zonesAdapter.write(jsonWriter, object.zones());
      jsonWriter.endObject();
    }

    @Override
    public ZonePassInfo read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Any absent key leaves its field null; for example, a body with only id and type gives null
      // tariffId, zoneIds, tariffName and zones.
      String id = null;
      PassType type = null;
      ClassLevel classLevel = null;
      String tariffId = null;
      List<String> zoneIds = null;
      String tariffName = null;
      List<Zone> zones = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are consumed without touching the field, so a JSON null and a missing key
        // produce the same result.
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
          case "zoneIds": {
            zoneIds = zoneIdsAdapter.read(jsonReader);
            continue;
          }
          case "tariffName": {
            tariffName = tariffNameAdapter.read(jsonReader);
            continue;
          }
          case "zones": {
            zones = zonesAdapter.read(jsonReader);
            continue;
          }
          // Unrecognized keys are skipped whole; a repeated known key overwrites, so the last
          // value wins.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // id, tariffId and tariffName are all String, at positions one, four and six, so the
      // compiler would not catch them swapped.
      return new ParcelableZonePassInfo(id, type, classLevel, tariffId, zoneIds, tariffName, zones);
    }
  }
}
