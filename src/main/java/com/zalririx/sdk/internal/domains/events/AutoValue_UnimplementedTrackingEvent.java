/*
 * Gson adapter for UnimplementedTrackingEvent that carries no data either way: writing emits an
 * empty JSON object, and reading consumes and drops every field before building a fresh instance.
 */
package com.zalririx.sdk.internal.domains.events;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_UnimplementedTrackingEvent extends UnimplementedTrackingEvent {
  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedTrackingEvent> {

    public GsonTypeAdapter(Gson gson) {
    }

    @Override
    @SuppressWarnings(
      "unchecked"
    )
    public void write(JsonWriter jsonWriter, UnimplementedTrackingEvent object) throws IOException {
      // A null event is written as a JSON null rather than an object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.endObject();
    }

    @Override
    public UnimplementedTrackingEvent read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null-valued fields are consumed here and every other value is skipped below, so no input
        // field reaches the result.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // The new event gets its type, source and times from the superclass constructor, not from
      // the JSON just read.
      return new AutoValue_UnimplementedTrackingEvent();
    }
  }
}
