/*
 * Reads and writes a draft of user details that carries only a phone and a language string, as a
 * two-key JSON object through a Gson TypeAdapter. The outer class forwards both strings to its
 * superclass constructor. The adapter reads the keys in any order and builds the draft, and it
 * writes both keys back in a fixed order.
 */
package com.zalririx.sdk.internal.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_UserDetailsImpl_Draft extends UserDetailsDraftValue {

  AutoValue_UserDetailsImpl_Draft(
      String phone,
      String language) {
    super(phone, language);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UserDetailsImpl.Draft> {
    private final TypeAdapter<String> phoneAdapter;
    private final TypeAdapter<String> languageAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.phoneAdapter = gson.getAdapter(String.class);
      this.languageAdapter = gson.getAdapter(String.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public UserDetailsImpl.Draft read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Both strings start null, so a missing or null phone or language yields a draft with that
      // value null.
      String phone = null;
      String language = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Only "phone" and "language" are recognised. Any other key is skipped by the default
        // branch, so extra fields are tolerated.
        switch (_name) {
          case "phone":
          {
            phone = phoneAdapter.read(jsonReader);
            break;
          }
          case "language":
          {
            language = languageAdapter.read(jsonReader);
            break;
          }
          default:
          {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_UserDetailsImpl_Draft(phone, language);
    }

    @Override
    public void write(JsonWriter jsonWriter, UserDetailsImpl.Draft object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Phone is always written before language. A null draft was already turned into a JSON null
      // above.
      jsonWriter.beginObject();
      jsonWriter.name("phone");
      phoneAdapter.write(jsonWriter, object.phone());
      jsonWriter.name("language");
      languageAdapter.write(jsonWriter, object.language());
      jsonWriter.endObject();
    }
  }

}
