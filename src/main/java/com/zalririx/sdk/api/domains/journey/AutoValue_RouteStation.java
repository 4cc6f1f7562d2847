package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts RouteStation values to and from a JSON object with "stationId", "stationName" and
 * "timestamp" members: two strings, and a time handled by Gson's adapter for Instant. write emits
 * the three members in that order. read collects them in any order into locals and passes them to
 * this class's constructor, which forwards them to BaseRouteStation.
 */
final class AutoValue_RouteStation extends BaseRouteStation {

  AutoValue_RouteStation(
      String stationId,
      String stationName,
      Instant timestamp) {
    super(stationId, stationName, timestamp);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RouteStation> {
    private final TypeAdapter<String> stationIdAdapter;
    private final TypeAdapter<String> stationNameAdapter;
    private final TypeAdapter<Instant> timestampAdapter;

    public GsonTypeAdapter(Gson gson) {
      // The two string fields hold separate references fetched from the same Gson.
      this.stationIdAdapter = gson.getAdapter(String.class);
      this.stationNameAdapter = gson.getAdapter(String.class);
      this.timestampAdapter = gson.getAdapter(Instant.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, RouteStation object) throws IOException {
      // A null station is written as a JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("stationId");
      this.stationIdAdapter.write(jsonWriter, object.stationId());
      jsonWriter.name("stationName");
      this.stationNameAdapter.write(jsonWriter, object.stationName());
      jsonWriter.name("timestamp");
      this.timestampAdapter.write(jsonWriter, object.timestamp());
      jsonWriter.endObject();
    }

    @Override
    public RouteStation read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null station.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String stationId = null;
      String stationName = null;
      Instant timestamp = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Consuming the null before continuing keeps the reader positioned at the next name, and
        // the member's local stays null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "stationId": {
            stationId = this.stationIdAdapter.read(jsonReader);
            break;
          }
          case "stationName": {
            stationName = this.stationNameAdapter.read(jsonReader);
            break;
          }
          case "timestamp": {
            timestamp = this.timestampAdapter.read(jsonReader);
            break;
          }
          // Unknown members are skipped whole, so the following keys are still read correctly.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any member absent or null in the input arrives here as null. For example,
      // {"stationId":"A"} gives a null stationName and a null timestamp.
      return new AutoValue_RouteStation(
          stationId,
          stationName,
          timestamp);
    }
  }

}
