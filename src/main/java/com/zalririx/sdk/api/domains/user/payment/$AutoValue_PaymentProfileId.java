/*
 * Maps a PaymentProfileId to a JSON object carrying its string under the key "value", not to a
 * bare JSON string. Reading collects that key, skips every other one and builds a
 * ParcelablePaymentProfileId; writing emits the single key.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PaymentProfileId extends BasePaymentProfileId {

  $AutoValue_PaymentProfileId(
      String value) {
    super(value);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PaymentProfileId> {
    private final TypeAdapter<String> valueAdapter;

    public GsonTypeAdapter(Gson gson) {
      valueAdapter = gson.getAdapter(String.class);
    }

    @Override
    public PaymentProfileId read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Stays null unless a non-null "value" is read, and a repeated key overwrites the earlier
      // string.
      String value = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "value": {
            value = valueAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // For example, {"value":"abc","extra":[1,2]} skips the array and yields an id holding "abc".
      // By contrast, {} or {"value":null} yields an id object whose value is null, not a null id.
      return new ParcelablePaymentProfileId(value);
    }

    @Override
    public void write(JsonWriter jsonWriter, PaymentProfileId object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("value");
      // Only the key seen on reading is written back, so in the example above "extra" does not
      // survive a round trip.
      valueAdapter.write(jsonWriter, object.value());
      jsonWriter.endObject();
    }

  }

}
