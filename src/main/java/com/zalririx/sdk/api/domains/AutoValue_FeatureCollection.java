/*
 * Holds a list of Feature values and converts it to and from a JSON object whose features key
 * carries them, handing each element to the Feature adapter of the supplied Gson; read builds this
 * final class directly.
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

final class AutoValue_FeatureCollection extends BaseFeatureCollection {

  AutoValue_FeatureCollection(List<Feature> geojsonFeature) {
    super(geojsonFeature);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<FeatureCollection> {
    private final TypeAdapter<List<Feature>> featuresAdapter;

    public GsonTypeAdapter(Gson gson) {
      // The list adapter comes from a parameterized token with a wildcard type, hence the
      // unchecked cast.
      featuresAdapter = (TypeAdapter<List<Feature>>) gson.getAdapter(TypeToken.getParameterized(List.class, Feature.class));
    }

    @Override
    public void write(JsonWriter jsonWriter, FeatureCollection object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("features");
      featuresAdapter.write(jsonWriter, object.features());
      jsonWriter.endObject();
    }

    @Override
    public FeatureCollection read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // features stays null when the key is missing or null, so a result can hold a null list
      // rather than an empty one.
      List<Feature> features = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "features": {
            features = featuresAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Other keys, for example a type member, are skipped with their values.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_FeatureCollection(features);
    }
  }
}
