/*
 * Supplies the string-code ticket value class with a constructor that passes type, short code and
 * a list of row strings to its parent, and with a Gson TypeAdapter for JSON. read collects the
 * three keys in any order, skips null values and unknown keys, and builds a
 * StringCodeTicketDataParcel. write emits type, shortCode and rows in that order.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("ALL")
abstract class $AutoValue_StringCodeTicketData extends BaseStringCodeTicketData {

  $AutoValue_StringCodeTicketData(
      TicketData.Type type,
      String shortCode,
      List<String> rows) {
    super(type, shortCode, rows);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<StringCodeTicketData> {
    private final TypeAdapter<TicketData.Type> typeAdapter;
    private final TypeAdapter<String> shortCodeAdapter;
    private final TypeAdapter<List<String>> rowsAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(TicketData.Type.class);
      this.shortCodeAdapter = gson.getAdapter(String.class);
      // TypeToken.getParameterized builds the List<String> type at runtime because a generic class
      // literal cannot be written; the unchecked cast matches that token.
      this.rowsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
    }

    @Override
    public StringCodeTicketData read(JsonReader jsonReader) throws IOException {
      // A JSON null for the whole object returns null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      TicketData.Type type = null;
      String shortCode = null;
      List<String> rows = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed, so for rows it leaves null rather than an empty list.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "shortCode": {
            shortCode = shortCodeAdapter.read(jsonReader);
            continue;
          }
          // rows must be a JSON array of strings; an empty array gives an empty list, which
          // differs from the null left when the key is absent or null.
          case "rows": {
            rows = rowsAdapter.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped with their whole value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Fields whose keys never appeared are passed as null.
      return new StringCodeTicketDataParcel(type, shortCode, rows);
    }

    @Override
    public void write(JsonWriter jsonWriter, StringCodeTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("shortCode");
      shortCodeAdapter.write(jsonWriter, object.shortCode());
      jsonWriter.name("rows");
      // The list goes through the same List<String> adapter that read uses, so write and read
      // match.
      rowsAdapter.write(jsonWriter, object.rows());
      jsonWriter.endObject();
    }
  }
}
