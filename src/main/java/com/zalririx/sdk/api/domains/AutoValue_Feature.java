/*
 * Holds one Polygon geometry and converts it to and from a JSON object with a single geometry key
 * through the nested Gson adapter; this final class is also what read constructs.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_Feature extends BaseFeature {

  /**
   * Passes the polygon to BaseFeature unchanged; read calls this with null when geometry is absent
   * or null.
   */
  AutoValue_Feature(Polygon geom) {
    super(geom);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Feature> {
    private final TypeAdapter<Polygon> geometryAdapter;

    public GsonTypeAdapter(Gson gson) {
      // The Polygon adapter registered with the supplied Gson decides how the polygon is encoded.
      geometryAdapter = gson.getAdapter(Polygon.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Feature object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("geometry");
      geometryAdapter.write(jsonWriter, object.geometry());
      jsonWriter.endObject();
    }

    @Override
    public Feature read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Polygon geometry = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null geometry value is consumed and leaves geometry null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "geometry": {
            geometry = geometryAdapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_Feature(geometry);
    }
  }
}
