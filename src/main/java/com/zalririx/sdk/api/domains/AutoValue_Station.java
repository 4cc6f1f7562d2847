/*
 * Converts a station to and from a JSON object with the keys "id", "name", "location" and
 * "communities". The constructor resolves one Gson adapter per field, and read and write both
 * delegate each value to its adapter. Reading starts every field as null, fills those whose keys
 * appear with a non-null value, skips anything else and builds the instance at the end. Writing
 * emits all four keys in a fixed order whatever the field values are.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_Station extends StationValue {

  AutoValue_Station(String id, String name, GeoJsonPoint location, List<CommunityId> communities) {
    super(id, name, location, communities);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Station> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<GeoJsonPoint> locationAdapter;
    private final TypeAdapter<List<CommunityId>> communitiesAdapter;

    /**
     * id and name both use String but hold separate adapter fields, keeping one adapter per
     * property.
     */
    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(String.class);
      nameAdapter = gson.getAdapter(String.class);
      locationAdapter = gson.getAdapter(GeoJsonPoint.class);
      // List<CommunityId> is built with a parameterized token because a class literal cannot carry
      // the element type; the cast is unchecked.
      communitiesAdapter = (TypeAdapter<List<CommunityId>>) gson.getAdapter(TypeToken.getParameterized(List.class, CommunityId.class));
    }

    @Override
    public Station read(JsonReader jsonReader) throws IOException {
      // A JSON null for the whole station returns null without entering the object.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      String name = null;
      GeoJsonPoint location = null;
      List<CommunityId> communities = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A key with a null value is consumed and skipped, so the matching field keeps its null
        // start value.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "location": {
            location = locationAdapter.read(jsonReader);
            break;
          }
          case "communities": {
            communities = communitiesAdapter.read(jsonReader);
            break;
          }
          // Unrecognized keys are skipped, so extra server fields do not break parsing; for
          // example {"id":"a","extra":1} gives id "a" with the other three fields null.
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // Keys may arrive in any order, since each case only assigns its own local before this
      // single construction.
      return new AutoValue_Station(id, name, location, communities);
    }

    @Override
    public void write(JsonWriter jsonWriter, Station object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Keys are always written in the order id, name, location, communities.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("location");
      locationAdapter.write(jsonWriter, object.location());
      jsonWriter.name("communities");
      communitiesAdapter.write(jsonWriter, object.communities());
      jsonWriter.endObject();
    }
  }
}
