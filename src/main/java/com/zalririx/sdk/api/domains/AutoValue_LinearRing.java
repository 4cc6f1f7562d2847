/*
 * Converts a ring of coordinate pairs to and from a JSON object whose only recognized key is
 * "coordinates", holding a list of lists of doubles. The nested Gson adapter is resolved once in
 * the constructor and reused by both read and write. Reading scans the object's keys, fills a
 * single local and builds the value through the package-private constructor. Writing always emits
 * that one key.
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

final class AutoValue_LinearRing extends LinearRingValue {

  AutoValue_LinearRing(List<List<Double>> coordinates) {
    super(coordinates);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<LinearRing> {
    private final TypeAdapter<List<List<Double>>> coordinatesAdapter;

    public GsonTypeAdapter(Gson gson) {
      // A class literal cannot carry generic arguments, so List<List<Double>> is assembled from
      // nested parameterized tokens. The cast is unchecked because getAdapter hands back a
      // wildcard-typed adapter.
      coordinatesAdapter = (TypeAdapter<List<List<Double>>>) gson.getAdapter(
              TypeToken.getParameterized(
                      List.class,
                      TypeToken.getParameterized(List.class, Double.class).getType()));
    }

    @Override
    public LinearRing read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null yields a null ring rather than an instance with null coordinates.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      List<List<Double>> coordinates = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A key whose value is JSON null is consumed and skipped, so coordinates stays null just
        // as if the key were missing.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "coordinates": {
            coordinates = coordinatesAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped, so {"type":"x","coordinates":[[1.0,2.0]]} yields one pair
          // [1.0, 2.0].
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // If "coordinates" never appeared, the ring is still built, with a null list.
      return new AutoValue_LinearRing(coordinates);
    }

    @Override
    public void write(JsonWriter jsonWriter, LinearRing object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("coordinates");
      coordinatesAdapter.write(jsonWriter, object.coordinates());
      jsonWriter.endObject();
    }
  }
}
