/*
 * Supplies the Nova ticket value class, which carries only a type and a data string, with a
 * constructor that passes both to its parent, and with a Gson TypeAdapter for JSON. read collects
 * the two keys in any order and builds a NovaTicketDataParcel. write emits type then data.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("ALL")
abstract class $AutoValue_NovaTicketData extends BaseNovaTicketData {

  $AutoValue_NovaTicketData(
      TicketData.Type type,
      String data) {
    super(type, data);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<NovaTicketData> {
    private final TypeAdapter<TicketData.Type> typeAdapter;
    private final TypeAdapter<String> dataAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(TicketData.Type.class);
      this.dataAdapter = gson.getAdapter(String.class);
    }

    @Override
    public NovaTicketData read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object returns null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      TicketData.Type type = null;
      String data = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A key with a null value is consumed and that field stays null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "data": {
            data = dataAdapter.read(jsonReader);
            continue;
          }
          // Any other key is skipped with its whole value, so extra payload fields do not fail
          // parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // For example, {"data":"x"} yields a NovaTicketDataParcel with a null type and data x.
      return new NovaTicketDataParcel(type, data);
    }

    @Override
    public void write(JsonWriter jsonWriter, NovaTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Both names are written even when a getter returns null.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("data");
      dataAdapter.write(jsonWriter, object.data());
      jsonWriter.endObject();
    }
  }
}
