/*
 * Holds a zone pass's eight fields, from ids and pass type through validity times to zone ids, and
 * converts it to and from a flat JSON object with Gson. The abstract class only forwards its
 * constructor arguments to AbstractZonePass, and the nested GsonTypeAdapter does the conversion.
 * Its constructor fetches one delegate adapter per field from the supplied Gson. Write emits the
 * fields under fixed keys, and read gathers keys in any order before building a
 * ParcelableZonePass.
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

abstract class $AutoValue_ZonePass extends AbstractZonePass {

  /**
   * Forwards all eight values to the superclass in the order received, with no checks here.
   */
  $AutoValue_ZonePass(
      String id,
      String tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      List<String> zoneIds) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ZonePass> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<List<String>> zoneIdsAdapter;

    /**
     * Delegates are looked up once per adapter, so the supplied Gson decides how PassType,
     * ClassLevel and Instant values are encoded.
     */
    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(String.class);
      tariffIdAdapter = gson.getAdapter(String.class);
      typeAdapter = gson.getAdapter(PassType.class);
      classLevelAdapter = gson.getAdapter(ClassLevel.class);
      validFromAdapter = gson.getAdapter(Instant.class);
      validToAdapter = gson.getAdapter(Instant.class);
      createdAtAdapter = gson.getAdapter(Instant.class);
      // A token built with getParameterized carries a wildcard type, hence the unchecked cast.
      zoneIdsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
    }

    @Override
    public void write(JsonWriter jsonWriter, ZonePass object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // These key strings must match the case labels in read, or a written pass would not read
      // back with all its fields.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("tariffId");
      tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("validFrom");
      validFromAdapter.write(jsonWriter, object.validFrom());
      jsonWriter.name("validTo");
      validToAdapter.write(jsonWriter, object.validTo());
      jsonWriter.name("createdAt");
      createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("zoneIds");
      zoneIdsAdapter.write(jsonWriter, object.zoneIds());
      jsonWriter.endObject();
    }

    @Override
    public ZonePass read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null pass rather than an object with null fields.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Fields start as null, so any key missing from the JSON reaches the constructor as null.
      String id = null;
      String tariffId = null;
      PassType type = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      List<String> zoneIds = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null is consumed here and the field keeps null, so delegates never see a
        // null token; {"type":null} leaves type null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // continue resumes the while loop; a repeated key overwrites the earlier value, so the
        // last one wins.
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            continue;
          }
          case "tariffId": {
            tariffId = tariffIdAdapter.read(jsonReader);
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
          case "validFrom": {
            validFrom = validFromAdapter.read(jsonReader);
            continue;
          }
          case "validTo": {
            validTo = validToAdapter.read(jsonReader);
            continue;
          }
          case "createdAt": {
            createdAt = createdAtAdapter.read(jsonReader);
            continue;
          }
          case "zoneIds": {
            zoneIds = zoneIdsAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Unknown keys have their whole value skipped, nested content included, so extra
            // fields do not stop parsing.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Argument order must match the constructor; id and tariffId are both String, so a swap
      // would still compile.
      return new ParcelableZonePass(id, tariffId, type, classLevel, validFrom, validTo, createdAt, zoneIds);
    }
  }
}
