package com.zalririx.sdk.api.domains.journey;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts RouteSegment values to and from a JSON object with "start" and "end" members, each a
 * RouteStation handled by Gson's RouteStation adapter. Reading fills two locals in any key order
 * and passes them to this class's constructor, which hands them to BaseRouteSegment.
 */
final class AutoValue_RouteSegment extends BaseRouteSegment {

  AutoValue_RouteSegment(
      RouteStation start,
      RouteStation end) {
    super(start, end);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RouteSegment> {
    private final TypeAdapter<RouteStation> startAdapter;
    private final TypeAdapter<RouteStation> endAdapter;

    public GsonTypeAdapter(Gson gson) {
      // Both fields hold an adapter for the same type, fetched separately from one Gson.
      this.startAdapter = gson.getAdapter(RouteStation.class);
      this.endAdapter = gson.getAdapter(RouteStation.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, RouteSegment object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("start");
      this.startAdapter.write(jsonWriter, object.start());
      jsonWriter.name("end");
      this.endAdapter.write(jsonWriter, object.end());
      jsonWriter.endObject();
    }

    @Override
    public RouteSegment read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null segment.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      RouteStation start = null;
      RouteStation end = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null member is consumed and skipped, so its station stays null. Unknown keys are
        // skipped by the default branch, and a repeated key keeps its last value.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "start": {
            start = this.startAdapter.read(jsonReader);
            break;
          }
          case "end": {
            end = this.endAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // An input such as {"start":{...}} with no "end" reaches this point with end still null.
      return new AutoValue_RouteSegment(
          start,
          end);
    }
  }

}
