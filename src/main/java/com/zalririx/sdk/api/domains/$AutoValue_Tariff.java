/*
 * Maps a tariff to and from a JSON object with id, name and passMetas, where passMetas holds
 * PassMeta values as a JSON array. The abstract class passes its three arguments to TariffBase.
 * The nested GsonTypeAdapter reads the members into a TariffValue and writes them back under the
 * same names. It delegates each member to an adapter fetched from one Gson instance.
 */
package com.zalririx.sdk.api.domains;

import java.util.List;

abstract class $AutoValue_Tariff extends TariffBase {

  $AutoValue_Tariff(
      String id,
      String name,
      List<PassMeta> passMetas) {
    super(id, name, passMetas);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<Tariff> {
    private final com.google.gson.TypeAdapter<String> idAdapter;
    private final com.google.gson.TypeAdapter<String> nameAdapter;
    private final com.google.gson.TypeAdapter<List<PassMeta>> passMetasAdapter;

    /**
     * The list adapter is requested through a parameterized TypeToken so Gson sees a List of
     * PassMeta rather than a raw List. getParameterized returns a wildcard TypeToken, so the
     * result needs the unchecked cast. Each array element is handled by whatever adapter the Gson
     * instance has for PassMeta.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.nameAdapter = gson.getAdapter(String.class);
      this.passMetasAdapter = (com.google.gson.TypeAdapter<List<PassMeta>>) gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(java.util.List.class, PassMeta.class));
    }

    @Override
    public Tariff read(com.google.gson.stream.JsonReader jsonReader) throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      String name = null;
      List<PassMeta> passMetas = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
            break;
          }
          case "name": {
            name = this.nameAdapter.read(jsonReader);
            break;
          }
          // A passMetas member given as null never reaches this case because of the null check
          // above, so the tariff then gets a null list rather than an empty one.
          case "passMetas": {
            passMetas = this.passMetasAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new TariffValue (
          id,
          name,
          passMetas);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter jsonWriter, Tariff object) throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("name");
      this.nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("passMetas");
      this.passMetasAdapter.write(jsonWriter, object.passMetas());
      jsonWriter.endObject();
    }

  }

}
