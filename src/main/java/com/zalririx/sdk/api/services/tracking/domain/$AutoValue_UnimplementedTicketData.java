/*
 * Serialises UnimplementedTicketData, which has no fields of its own. Writing produces an empty
 * JSON object, or a JSON null for a null value. Reading consumes and discards every member of the
 * object and returns a new UnimplementedTicketDataParcel.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_UnimplementedTicketData extends UnimplementedTicketDataValue {

  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedTicketData> {
    public GsonTypeAdapter(Gson gson) {
    }

    @Override
    public void write(JsonWriter jsonWriter, UnimplementedTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.endObject();
    }

    @Override
    public UnimplementedTicketData read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Every member is dropped whatever its name, so {"type":"nova","data":"x"} still reads as an
      // empty value; null members go through nextNull and the rest through skipValue.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new UnimplementedTicketDataParcel(
          );
    }
  }
}
