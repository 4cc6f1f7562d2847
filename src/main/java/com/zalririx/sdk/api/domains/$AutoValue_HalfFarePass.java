/*
 * Maps a half-fare pass to and from a flat JSON object with seven members: id, tariffId, type,
 * classLevel, validFrom, validTo and createdAt. The abstract class only forwards its constructor
 * arguments to HalfFarePassBase. The nested GsonTypeAdapter does the JSON work by handing each
 * member's value to a delegate adapter taken from one Gson instance. Reading fills local variables
 * in whatever order the members arrive and builds a HalfFarePassParcel at the end, while writing
 * emits the members in one fixed order.
 */
package com.zalririx.sdk.api.domains;

abstract class $AutoValue_HalfFarePass extends HalfFarePassBase {

  $AutoValue_HalfFarePass(
      String id,
      String tariffId,
      com.zalririx.sdk.api.domains.PassType type,
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<HalfFarePass> {
    private final com.google.gson.TypeAdapter<String> idAdapter;
    private final com.google.gson.TypeAdapter<String> tariffIdAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.PassType> typeAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter;
    private final com.google.gson.TypeAdapter<Instant> validFromAdapter;
    private final com.google.gson.TypeAdapter<Instant> validToAdapter;
    private final com.google.gson.TypeAdapter<Instant> createdAtAdapter;

    /**
     * Every delegate is looked up once here, so read and write do no per-call lookup and always
     * use the adapters this Gson instance returned at construction.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.PassType.class);
      this.classLevelAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validToAdapter = gson.getAdapter(Instant.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
    }

    @Override
    public HalfFarePass read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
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
      // Members may come in any order, and a repeated name overwrites the earlier value, so
      // {"id":"a","id":"b"} gives the pass id b.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null is consumed and leaves the variable null, exactly as if the member were
        // absent; without nextNull the reader would still sit on the value when nextName runs.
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
          // Unknown members, nested objects and arrays included, are skipped whole so the loop
          // stays on names; for {"id":"a","extra":[1,2]} only id is kept.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // No member is required, so an empty object {} produces a HalfFarePassParcel with all seven
      // values null.
      return new HalfFarePassParcel (
          id,
          tariffId,
          type,
          classLevel,
          validFrom,
          validTo,
          createdAt);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, HalfFarePass object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Each member goes to its delegate adapter on every call, null or not, under the same names
      // read accepts.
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

  }

}
