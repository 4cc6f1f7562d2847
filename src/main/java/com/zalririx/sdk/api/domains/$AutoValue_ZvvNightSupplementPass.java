/*
 * Holds a night supplement pass's seven fields (ids, type, class level and the validFrom, validTo
 * and createdAt instants) and converts it to and from a JSON object with Gson. The abstract class
 * forwards its arguments to BaseZvvNightSupplementPass. The nested adapter fetches one delegate
 * per field and writes the fields under fixed keys. On reading, it gathers keys in any order and
 * builds a ZvvNightSupplementPassParcel.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ZvvNightSupplementPass extends BaseZvvNightSupplementPass {

  /**
   * Forwards all seven values to the superclass in the same order, with no checks here.
   */
  $AutoValue_ZvvNightSupplementPass(
      String id,
      String tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ZvvNightSupplementPass> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;

    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(String.class);
      tariffIdAdapter = gson.getAdapter(String.class);
      typeAdapter = gson.getAdapter(PassType.class);
      classLevelAdapter = gson.getAdapter(ClassLevel.class);
      // All three time fields use the Instant adapter from the supplied Gson, so its registered
      // encoding governs each of them.
      validFromAdapter = gson.getAdapter(Instant.class);
      validToAdapter = gson.getAdapter(Instant.class);
      createdAtAdapter = gson.getAdapter(Instant.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ZvvNightSupplementPass object) throws IOException {
      // A null pass is written as JSON null, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Keys written here must match read's case labels for a round trip to keep every field.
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
      jsonWriter.endObject();
    }

    @Override
    public ZvvNightSupplementPass read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Every local starts null, so a missing key, say createdAt, reaches the constructor as null.
      String id = null;
      String tariffId = null;
      PassType type = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit JSON nulls are consumed and skipped, leaving the field null without calling its
        // adapter.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // continue moves to the next key; a duplicate key overwrites, so the last value counts.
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
          default: {
            // Unknown keys are skipped with their entire value.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Argument order must match the constructor; the three Instant and two String arguments
      // could be swapped without a compile error.
      return new ZvvNightSupplementPassParcel(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }
  }
}
