/*
 * Maps a Swiss pass to and from a JSON object with eight members: id, tariffId, type, classLevel,
 * validFrom, validTo, createdAt and ckmNumber. The abstract class hands all eight constructor
 * arguments to SwissPassBase unchanged. The nested GsonTypeAdapter resolves one delegate adapter
 * per member from a Gson instance. It collects values in local variables while walking the object
 * and returns a SwissPassImpl, and write emits the eight members in declaration order.
 */
package com.zalririx.sdk.api.domains;

abstract class $AutoValue_SwissPass extends SwissPassBase {

  $AutoValue_SwissPass(
      String id,
      String tariffId,
      com.zalririx.sdk.api.domains.PassType type,
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      CkmNumber ckmNumber) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, ckmNumber);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<SwissPass> {
    private final com.google.gson.TypeAdapter<String> idAdapter;
    private final com.google.gson.TypeAdapter<String> tariffIdAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.PassType> typeAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter;
    private final com.google.gson.TypeAdapter<Instant> validFromAdapter;
    private final com.google.gson.TypeAdapter<Instant> validToAdapter;
    private final com.google.gson.TypeAdapter<Instant> createdAtAdapter;
    private final com.google.gson.TypeAdapter<CkmNumber> ckmNumberAdapter;

    /**
     * Each delegate is resolved once here, the CkmNumber one included, so the JSON form of
     * ckmNumber is whatever the adapter this Gson instance supplies for CkmNumber produces.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.PassType.class);
      this.classLevelAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validToAdapter = gson.getAdapter(Instant.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.ckmNumberAdapter = gson.getAdapter(CkmNumber.class);
    }

    @Override
    public SwissPass read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      String tariffId = null;
      com.zalririx.sdk.api.domains.PassType type = null;
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      CkmNumber ckmNumber = null;
      // Input order does not matter, and a repeated name keeps its last value: {"id":"a","id":"b"}
      // ends with id b.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null member is consumed and leaves its variable null, so {"ckmNumber":null} and no
        // ckmNumber at all give the same result; without nextNull the reader would still be on the
        // value when nextName runs.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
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
          case "ckmNumber": {
            ckmNumber = this.ckmNumberAdapter.read(jsonReader);
            break;
          }
          // Unrecognized members are skipped whole, nested objects and arrays included, keeping
          // the loop aligned on member names.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // No member is checked for presence, so missing ones reach SwissPassImpl as null; an
      // exception from any delegate leaves the method before this point, and no pass is built.
      return new SwissPassImpl (
          id,
          tariffId,
          type,
          classLevel,
          validFrom,
          validTo,
          createdAt,
          ckmNumber);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, SwissPass object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every member goes to its delegate adapter whether or not it is null, using exactly the
      // names read accepts.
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
      jsonWriter.name("ckmNumber");
      this.ckmNumberAdapter.write(jsonWriter, object.ckmNumber());
      jsonWriter.endObject();
    }

  }

}
