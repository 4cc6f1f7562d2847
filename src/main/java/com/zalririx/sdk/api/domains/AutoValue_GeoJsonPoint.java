/*
 * Holds a point's coordinates as a double array and converts it to and from a JSON object whose
 * coordinates key holds that array; the nested Gson adapter reads into this final class directly.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_GeoJsonPoint extends BaseGeoJsonPoint {

  AutoValue_GeoJsonPoint(
      double[] coordinates) {
    super(coordinates);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<GeoJsonPoint> {
    private final TypeAdapter<double[]> coordinatesAdapter;

    public GsonTypeAdapter(Gson gson) {
      // Gson's array adapter maps the array to a JSON array of numbers and accepts any length, so
      // no count of coordinates is enforced here.
      coordinatesAdapter = gson.getAdapter(double[].class);
    }

    @Override
    public void write(JsonWriter jsonWriter, GeoJsonPoint object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("coordinates");
      coordinatesAdapter.write(jsonWriter, object.coordinates());
      jsonWriter.endObject();
    }

    @Override
    public GeoJsonPoint read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      double[] coordinates = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "coordinates": {
            coordinates = coordinatesAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Other keys are skipped, so {"type":"Point","coordinates":[8.5,47.3]} yields a
            // two-element array holding 8.5 and 47.3.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_GeoJsonPoint(coordinates);
    }
  }
}
