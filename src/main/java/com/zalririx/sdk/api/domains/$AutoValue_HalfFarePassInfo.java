/*
 * Converts a half-fare pass info between a JSON object with members id, type, classLevel and
 * tariffId and a HalfFarePassInfoParcel. The abstract class passes its four arguments straight to
 * HalfFarePassInfoBase. The nested GsonTypeAdapter delegates each member to an adapter fetched
 * from one Gson instance when it is built. read gathers values in any member order before
 * constructing the result, and write emits them as id, type, classLevel, tariffId.
 */
package com.zalririx.sdk.api.domains;

abstract class $AutoValue_HalfFarePassInfo extends HalfFarePassInfoBase {

  $AutoValue_HalfFarePassInfo(
      String id,
      com.zalririx.sdk.api.domains.PassType type,
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel,
      String tariffId) {
    super(id, type, classLevel, tariffId);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<HalfFarePassInfo> {
    private final com.google.gson.TypeAdapter<String> idAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.PassType> typeAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter;
    private final com.google.gson.TypeAdapter<String> tariffIdAdapter;

    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.PassType.class);
      this.classLevelAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public HalfFarePassInfo read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      // A JSON null in place of the whole object is consumed and returned as null, so a null info
      // inside an enclosing object comes back as null.
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      com.zalririx.sdk.api.domains.PassType type = null;
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel = null;
      String tariffId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null member is consumed and skipped, leaving its local at the initial null; the reader
        // must step past the null before the next nextName call.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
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
          case "tariffId": {
            tariffId = this.tariffIdAdapter.read(jsonReader);
            break;
          }
          // Any other member is dropped with skipValue, so {"id":"x","extra":{"a":1}} yields id x
          // and ignores extra.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace so an enclosing reader continues right after this object.
      jsonReader.endObject();
      return new HalfFarePassInfoParcel (
          id,
          type,
          classLevel,
          tariffId);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, HalfFarePassInfo object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      this.classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.endObject();
    }

  }

}
