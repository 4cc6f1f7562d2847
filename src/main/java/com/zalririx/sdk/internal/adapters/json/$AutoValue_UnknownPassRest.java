/*
 * Converts UnknownPassRest values to and from JSON objects with Gson, and holds the constructor
 * that forwards six fields to AbstractUnknownPassRest. Unlike the other pass shapes it has no type
 * field: write never emits a "type" key, and read sends an incoming "type" key to the skip branch.
 * The nested adapter looks up its delegates once, then write and read walk the same six keys.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_UnknownPassRest extends AbstractUnknownPassRest {

  /**
   * Hands the fields unchanged to the superclass; validFrom, validTo and createdAt share a type,
   * so their order must match that constructor.
   */
  $AutoValue_UnknownPassRest(
      String id,
      TariffId tariffId,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    super(id, tariffId, classLevel, validFrom, validTo, createdAt);
  }

  /**
   * One delegate per field, fetched in the constructor, so reading and writing do no per-call
   * lookups.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<UnknownPassRest> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<TariffId> tariffIdAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.tariffIdAdapter = gson.getAdapter(TariffId.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validToAdapter = gson.getAdapter(Instant.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, UnknownPassRest object) throws IOException {
      // A null pass is written as a JSON null rather than an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Writes all six keys in a fixed order whether or not their values are null.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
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
    public UnknownPassRest read(JsonReader jsonReader) throws IOException {
      // A JSON null is consumed and read back as a null pass, mirroring write.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      TariffId tariffId = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      // Key order is free; a repeated key keeps its last value.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed and treated exactly like an absent key.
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
          // Any other key, "type" included, is skipped with its whole value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Missing keys reach the parcel as null, since nothing here checks for presence.
      return new UnknownPassRestParcel(
          id,
          tariffId,
          classLevel,
          validFrom,
          validTo,
          createdAt);
    }
  }
}
