/*
 * Converts a Swiss pass info between JSON and a SwissPassInfoValue, using members id, type,
 * classLevel, tariffId and ckmNumber. The abstract class forwards its five arguments to
 * SwissPassInfoBase in the same order. The nested GsonTypeAdapter gets one delegate adapter per
 * member from a Gson instance at construction. It uses those same delegates in both directions, so
 * read and write agree on how each member is encoded.
 */
package com.zalririx.sdk.api.domains;

abstract class $AutoValue_SwissPassInfo extends SwissPassInfoBase {

  $AutoValue_SwissPassInfo(
      String id,
      com.zalririx.sdk.api.domains.PassType type,
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel,
      String tariffId,
      CkmNumber ckmNumber) {
    super(id, type, classLevel, tariffId, ckmNumber);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<SwissPassInfo> {
    private final com.google.gson.TypeAdapter<String> idAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.PassType> typeAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter;
    private final com.google.gson.TypeAdapter<String> tariffIdAdapter;
    private final com.google.gson.TypeAdapter<CkmNumber> ckmNumberAdapter;

    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.PassType.class);
      this.classLevelAdapter = gson.getAdapter(com.zalririx.sdk.api.domains.user.ClassLevel.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
      this.ckmNumberAdapter = gson.getAdapter(CkmNumber.class);
    }

    @Override
    public SwissPassInfo read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      // A JSON null standing for the whole info is consumed and returned as null.
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      com.zalririx.sdk.api.domains.PassType type = null;
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel = null;
      String tariffId = null;
      CkmNumber ckmNumber = null;
      // Values are collected in any order; for {"type":null,"id":"p1","other":5} the loop leaves
      // type null, sets id to p1 and skips other.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // The null must be consumed before continuing, since the next iteration calls nextName and
        // the reader has to be past this value.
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
          case "ckmNumber": {
            ckmNumber = this.ckmNumberAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any of the five values may still be null here, because the loop requires none of them.
      return new SwissPassInfoValue (
          id,
          type,
          classLevel,
          tariffId,
          ckmNumber);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, SwissPassInfo object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Members are written in a fixed order, id first and ckmNumber last, each through the same
      // adapter that reads it.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      this.classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("ckmNumber");
      this.ckmNumberAdapter.write(jsonWriter, object.ckmNumber());
      jsonWriter.endObject();
    }

  }

}
