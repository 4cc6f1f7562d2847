/*
 * Reads and writes an object holding a single string, the original community, as the JSON object
 * {"originalCommunity": ...} through a Gson TypeAdapter nested in a minimal value class. The outer
 * class passes the string to its superclass, and the adapter builds it from parsed JSON.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_OriginalCommunityId extends OriginalCommunityIdValue {

  AutoValue_OriginalCommunityId(
      String originalCommunity) {
    super(originalCommunity);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<OriginalCommunityId> {
    private final TypeAdapter<String> originalCommunityAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.originalCommunityAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public OriginalCommunityId read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // If the key is missing or its value is null, the string stays null and the object is still
      // built with that null.
      String originalCommunity = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "originalCommunity":
          {
            originalCommunity = originalCommunityAdapter.read(jsonReader);
            break;
          }
          default:
          {
            // Any other key is skipped whole, so extra fields from the server do not break
            // parsing.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_OriginalCommunityId(originalCommunity);
    }

    @Override
    public void write(JsonWriter jsonWriter, OriginalCommunityId object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The key is always named. If the string is null, whether the null appears in the output
      // depends on the writer's null setting.
      jsonWriter.beginObject();
      jsonWriter.name("originalCommunity");
      originalCommunityAdapter.write(jsonWriter, object.originalCommunity());
      jsonWriter.endObject();
    }
  }

}
