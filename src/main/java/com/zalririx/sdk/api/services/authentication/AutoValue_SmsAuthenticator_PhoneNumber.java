/*
 * Concrete phone number type plus a Gson adapter that maps it to and from a JSON object with a
 * single "value" string field.
 */
package com.zalririx.sdk.api.services.authentication;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_SmsAuthenticator_PhoneNumber extends AbstractPhoneNumber {

  AutoValue_SmsAuthenticator_PhoneNumber(
      String value) {
    super(value);
  }

  /**
   * Returned by PhoneNumber.typeAdapter, and it reuses the given Gson's string adapter for the
   * field itself.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<SmsAuthenticator.PhoneNumber> {
    private final TypeAdapter<String> stringAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.stringAdapter = gson.getAdapter(String.class);
    }

    @Override
    public SmsAuthenticator.PhoneNumber read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null PhoneNumber rather than an exception.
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
      // This goes through the constructor, not PhoneNumber.create, so JSON input skips the prefix,
      // length and digit checks and only non-null is enforced.
      return new AutoValue_SmsAuthenticator_PhoneNumber(value);
    }

    @Override
    public void write(JsonWriter jsonWriter, SmsAuthenticator.PhoneNumber object) throws IOException {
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
