/*
 * Converts TariffPassRest values to and from JSON objects with Gson, and holds the constructor
 * that hands all seven fields to AbstractTariffPassRest. The nested GsonTypeAdapter resolves one
 * delegate adapter per field once; write streams the fields under fixed key names, and read
 * collects them by key into locals before building a TariffPassRestParcel. Keys in write and read
 * must match for an object to read back with the same values.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_TariffPassRest extends AbstractTariffPassRest {

  /**
   * Passes every field unchanged to the superclass; the order matters because three arguments
   * share the type Instant and a swap would still compile.
   */
  $AutoValue_TariffPassRest(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
  }

  /**
   * Delegates come from the given Gson, so read and write use whatever adapters that Gson has
   * registered for each field type.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<TariffPassRest> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<TariffId> tariffIdAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.tariffIdAdapter = gson.getAdapter(TariffId.class);
      this.typeAdapter = gson.getAdapter(PassType.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validToAdapter = gson.getAdapter(Instant.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, TariffPassRest object) throws IOException {
      // A null pass becomes a JSON null, matching the null check at the start of read.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every field is written under its key in a fixed order, even when its value is null; how a
      // null appears is up to its delegate and the writer's settings.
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
      jsonWriter.endObject();
    }

    @Override
    public TariffPassRest read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object is consumed and read back as a null pass.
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
      // Keys may arrive in any order; if a key repeats, the later value overwrites the earlier
      // one.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null is consumed and skipped, leaving that local null, so {"validTo":null}
        // reads the same as a missing validTo.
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
          // Unknown keys are skipped along with their whole value, even a nested object or array.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // No field is checked for presence here, so any key never seen reaches the parcel as null.
      return new TariffPassRestParcel(
          id,
          tariffId,
          type,
          classLevel,
          validFrom,
          validTo,
          createdAt);
    }
  }
}
