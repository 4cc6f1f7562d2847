/*
 * Converts a station paired with a time between JSON and objects for Gson. The nested adapter
 * reads "at" and "stationName" in any order, drops any other member and builds
 * AutoValue_TemporalStation. Writing emits both members in a fixed order.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_TemporalStation extends TemporalStationValue {

  @SuppressWarnings("ConstantConditions")
  AutoValue_TemporalStation(
      Instant at,
      String stationName) {
    // Argument order must match the parent constructor and the call in read.
    super(at, stationName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<TemporalStation> {

    private final TypeAdapter<Instant> atAdapter;
    private final TypeAdapter<String> stationNameAdapter;

    /**
     * The Instant encoding comes from the Gson instance passed in.
     */
    public GsonTypeAdapter(Gson gson) {
      atAdapter = gson.getAdapter(Instant.class);
      stationNameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public TemporalStation read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      Instant at = null;
      String stationName = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // An explicit null is consumed and the field stays null; {"stationName":"X"} yields a
        // station with a null time.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "at": {
            at = atAdapter.read(reader);
            break;
          }
          case "stationName": {
            stationName = stationNameAdapter.read(reader);
            break;
          }
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      // Consumes the closing brace so a reader walking an enclosing item continues at its next
      // member.
      reader.endObject();
      return new AutoValue_TemporalStation(at, stationName);
    }

    @Override
    public void write(JsonWriter writer, TemporalStation object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Both names are always written, and a null value is still passed to its adapter.
      writer.beginObject();
      writer.name("at");
      atAdapter.write(writer, object.at());
      writer.name("stationName");
      stationNameAdapter.write(writer, object.stationName());
      writer.endObject();
    }

  }

}
