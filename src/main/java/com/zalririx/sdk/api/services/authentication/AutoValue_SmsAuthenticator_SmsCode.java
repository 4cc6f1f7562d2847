/*
 * Concrete SMS code type plus a Gson adapter that maps it to and from a JSON object with a single
 * "value" string field.
 */
package com.zalririx.sdk.api.services.authentication;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_SmsAuthenticator_SmsCode extends AbstractSmsCode {

  AutoValue_SmsAuthenticator_SmsCode(String value) {
    super(value);
  }

  /**
   * Returned by SmsCode.typeAdapter, and it reuses the given Gson's string adapter for the field
   * itself.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<SmsAuthenticator.SmsCode> {
    private final TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.stringAdapter = gson.getAdapter(String.class);
    }

    @Override
    public SmsAuthenticator.SmsCode read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null SmsCode rather than an exception.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String value = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null fields are skipped, so {"value":null} leaves value null and the constructor then
        // throws NullPointerException.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "value":
            value = this.stringAdapter.read(jsonReader);
            break;
          default:
            // Unknown fields are skipped, so extra keys next to "value" do not stop the read.
            jsonReader.skipValue();
            break;
        }
      }
      jsonReader.endObject();
      // This goes through the constructor, not SmsCode.create, so JSON input skips the length
      // check and only non-null is enforced.
      return new AutoValue_SmsAuthenticator_SmsCode(value);
    }

    @Override
    public void write(JsonWriter jsonWriter, SmsAuthenticator.SmsCode object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("value");
      this.stringAdapter.write(jsonWriter, object.value());
      jsonWriter.endObject();
    }
  }
}
