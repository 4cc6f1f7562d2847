/*
 * Converts an UnimplementedPaymentMethod to and from a JSON object with only four keys: id,
 * displayName, createdAt and alias. Unlike the other payment method adapters, this one has no type
 * component. The nested adapter resolves one Gson adapter per component at construction, reads
 * keys in any order into locals and builds a ParcelableUnimplementedPaymentMethod; writing emits
 * those four keys in a fixed order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_UnimplementedPaymentMethod extends BaseUnimplementedPaymentMethod {

  $AutoValue_UnimplementedPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      String alias) {
    // Only four components are forwarded; there is no type parameter to pass.
    super(id, displayName, createdAt, alias);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedPaymentMethod> {
    private final TypeAdapter<PaymentMethodId> idAdapter;
    private final TypeAdapter<String> displayNameAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<String> aliasAdapter;

    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(PaymentMethodId.class);
      displayNameAdapter = gson.getAdapter(String.class);
      createdAtAdapter = gson.getAdapter(Instant.class);
      // No PaymentMethodType adapter is fetched, because this class carries no type component.
      aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    public UnimplementedPaymentMethod read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PaymentMethodId id = null;
      String displayName = null;
      Instant createdAt = null;
      String alias = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed and the key ignored, so the local stays null or keeps an
        // earlier value.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "displayName": {
            displayName = displayNameAdapter.read(jsonReader);
            break;
          }
          case "createdAt": {
            createdAt = createdAtAdapter.read(jsonReader);
            break;
          }
          case "alias": {
            alias = aliasAdapter.read(jsonReader);
            break;
          }
          // A "type" key in the input lands here and is skipped, so its value is discarded on
          // reading.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Missing components become null. For example, {"id":X,"type":"T"} yields an instance with
      // only the id set.
      return new ParcelableUnimplementedPaymentMethod(id, displayName, createdAt, alias);
    }

    @Override
    public void write(JsonWriter jsonWriter, UnimplementedPaymentMethod object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Because the type was dropped on reading, writing emits only the four keys, and a "type" in
      // the input does not survive a round trip.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("displayName");
      displayNameAdapter.write(jsonWriter, object.displayName());
      jsonWriter.name("createdAt");
      createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("alias");
      aliasAdapter.write(jsonWriter, object.alias());
      jsonWriter.endObject();
    }

  }

}
