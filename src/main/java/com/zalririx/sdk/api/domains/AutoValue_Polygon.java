/*
 * Converts a polygon to and from a JSON object whose only recognized key is "coordinates", a list
 * of rings where each ring is a list of Coordinates. The nested adapter is fetched from Gson once
 * and shared by read and write. Reading skips unknown or null-valued keys and builds the value
 * through the package-private constructor. Writing takes the rings from ringList() but emits them
 * under the same "coordinates" key.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

final class AutoValue_Polygon extends PolygonValue {

  AutoValue_Polygon(List<List<Coordinates>> coordinates) {
    super(coordinates);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Polygon> {
    private final TypeAdapter<List<List<Coordinates>>> coordinatesAdapter;

    public GsonTypeAdapter(Gson gson) {
      // Element type List<List<Coordinates>> is assembled from nested parameterized tokens; the
      // cast is unchecked because getAdapter returns a wildcard-typed adapter.
      coordinatesAdapter = (TypeAdapter<List<List<Coordinates>>>) gson.getAdapter(
              TypeToken.getParameterized(
                      List.class,
                      TypeToken.getParameterized(List.class, Coordinates.class).getType()));
    }

    @Override
    public Polygon read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      List<List<Coordinates>> coordinates = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed so the reader advances, leaving coordinates null exactly as for
        // a missing key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "coordinates": {
            coordinates = coordinatesAdapter.read(jsonReader);
            break;
          }
          // Any key other than "coordinates" is skipped whole, including nested arrays or objects.
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // Built even when no rings were read, in which case the list argument is null.
      return new AutoValue_Polygon(coordinates);
    }

    @Override
    public void write(JsonWriter jsonWriter, Polygon object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("coordinates");
      // The accessor is ringList(), not coordinates(), yet the key written matches the one read.
      coordinatesAdapter.write(jsonWriter, object.ringList());
      jsonWriter.endObject();
    }
  }
}
