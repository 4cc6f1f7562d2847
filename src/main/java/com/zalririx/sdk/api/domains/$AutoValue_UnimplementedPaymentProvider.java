/*
 * Converts UnimplementedPaymentProvider values to and from JSON with no properties. write emits {}
 * for a non-null value and null for null, and read consumes one JSON object or one null.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_UnimplementedPaymentProvider extends UnimplementedPaymentProviderBase {

  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedPaymentProvider> {
    public GsonTypeAdapter(Gson gson) {
    }

    @Override
    public void write(JsonWriter jsonWriter, UnimplementedPaymentProvider object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.endObject();
    }

    @Override
    public UnimplementedPaymentProvider read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // The loop only drains members: null values are consumed directly and every other value is
      // skipped whole, so {"provider":{"x":[1,2]}} is still read through to its closing brace.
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
      // A new UnimplementedPaymentProviderImpl is returned whatever keys the object held.
      return new UnimplementedPaymentProviderImpl ();
    }
  }
}
