/*
 * Maps a tariff pass to and from a JSON object with members id, tariffId, type, classLevel,
 * validFrom, validTo and createdAt. The abstract class extends TariffPassValue and forwards all
 * seven constructor arguments to it in order. The nested GsonTypeAdapter resolves a delegate
 * adapter per member from a Gson instance once. It reads members in any order into locals before
 * creating a TariffPassImpl, and writes them back in one fixed order.
 */
package com.zalririx.sdk.api.domains;

abstract class $AutoValue_TariffPass extends TariffPassValue {

  $AutoValue_TariffPass(
      String id,
      String tariffId,
      com.zalririx.sdk.api.domains.PassType type,
      com.zalririx.sdk.api.domains.user.ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<TariffPass> {
    private final com.google.gson.TypeAdapter<String> idAdapter;
    private final com.google.gson.TypeAdapter<String> tariffIdAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.PassType> typeAdapter;
    private final com.google.gson.TypeAdapter<com.zalririx.sdk.api.domains.user.ClassLevel> classLevelAdapter;
    private final com.google.gson.TypeAdapter<Instant> validFromAdapter;
    private final com.google.gson.TypeAdapter<Instant> validToAdapter;
    private final com.google.gson.TypeAdapter<Instant> createdAtAdapter;

    /**
     * Delegates are fetched once here; validFrom, validTo and createdAt all come from the Instant
     * adapter of the same Gson instance, so the three timestamps share one JSON format.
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
    public TariffPass read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      // A null token for the whole pass is consumed and null is returned, so no TariffPassImpl is
      // built.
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
      // Input such as {"tariffId":"t1","id":"p1","id":"p2"} ends with tariffId t1 and id p2, since
      // later duplicates overwrite earlier ones.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed and treated like absent members, so the variable keeps its
        // initial null.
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
          // Unknown names are skipped together with their whole value, nested structures included.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Closes the object so the reader stands right after it, as an enclosing array or object
      // needs.
      jsonReader.endObject();
      return new TariffPassImpl (
          id,
          tariffId,
          type,
          classLevel,
          validFrom,
          validTo,
          createdAt);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, TariffPass object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All seven members are passed to their delegates every time, nulls included, under the same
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
      jsonWriter.endObject();
    }

  }

}
