/*
 * Converts ZonePassRest values to and from JSON objects with Gson, and holds the constructor that
 * forwards eight fields to AbstractZonePassRest. Beyond the shared pass fields it carries zoneIds,
 * a list of strings. The nested adapter resolves one delegate per field once; write emits the keys
 * in a fixed order, and read collects them by key in any order before building a
 * ZonePassRestParcel.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_ZonePassRest extends AbstractZonePassRest {

  /**
   * Forwards the fields unchanged; the three Instant arguments share a type, so their order must
   * match the superclass constructor or values swap without a compile error.
   */
  $AutoValue_ZonePassRest(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      List<String> zoneIds) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
  }

  /**
   * Delegates are looked up once per adapter instance and reused for every read and write.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<ZonePassRest> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<TariffId> tariffIdAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<List<String>> zoneIdsAdapter;

    /**
     * The suppression covers the cast of the zoneIds adapter, which Gson hands back with a
     * wildcard type.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.tariffIdAdapter = gson.getAdapter(TariffId.class);
      this.typeAdapter = gson.getAdapter(PassType.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validToAdapter = gson.getAdapter(Instant.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      // The parameterized TypeToken keeps the String element type, so each entry of zoneIds is
      // read through the String adapter.
      this.zoneIdsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
    }

    @Override
    public void write(JsonWriter jsonWriter, ZonePassRest object) throws IOException {
      // A null pass is written as a JSON null, mirroring the null branch at the start of read.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All eight keys are written in the same order every time, including keys whose values are
      // null.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      this.classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("validFrom");
      this.validFromAdapter.write(jsonWriter, object.validFrom());
      jsonWriter.name("validTo");
      this.validToAdapter.write(jsonWriter, object.validTo());
      jsonWriter.name("createdAt");
      this.createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("zoneIds");
      this.zoneIdsAdapter.write(jsonWriter, object.zoneIds());
      jsonWriter.endObject();
    }

    @Override
    public ZonePassRest read(JsonReader jsonReader) throws IOException {
      // A JSON null is consumed and yields a null pass.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      TariffId tariffId = null;
      PassType type = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      List<String> zoneIds = null;
      // Key order is free, and if a key appears twice the later value wins.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed and skipped, so "zoneIds":null leaves zoneIds null, not an
        // empty list.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
            break;
          }
          case "tariffId": {
            tariffId = this.tariffIdAdapter.read(jsonReader);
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
          case "validFrom": {
            validFrom = this.validFromAdapter.read(jsonReader);
            break;
          }
          case "validTo": {
            validTo = this.validToAdapter.read(jsonReader);
            break;
          }
          case "createdAt": {
            createdAt = this.createdAtAdapter.read(jsonReader);
            break;
          }
          // For example, "zoneIds":["z1","z2"] reads as a list of two strings.
          case "zoneIds": {
            zoneIds = this.zoneIdsAdapter.read(jsonReader);
            break;
          }
          // Any key not listed above is skipped with its whole value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Absent keys reach the parcel as null, since this method checks no field for presence.
      return new ZonePassRestParcel(
          id,
          tariffId,
          type,
          classLevel,
          validFrom,
          validTo,
          createdAt,
          zoneIds);
    }
  }
}
