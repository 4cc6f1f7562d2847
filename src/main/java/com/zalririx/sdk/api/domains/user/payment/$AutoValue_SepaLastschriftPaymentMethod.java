/*
 * Serializes a SepaLastschriftPaymentMethod as a flat JSON object with the keys id, displayName,
 * createdAt, type and alias. The abstract class forwards these five components to its base class.
 * The nested adapter fetches one Gson adapter per component when constructed and reuses them for
 * each call. Reading fills locals from keys in any order, ignores unknown and null-valued keys,
 * and builds a ParcelableSepaLastschriftPaymentMethod; writing always emits the same five keys in
 * the same order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_SepaLastschriftPaymentMethod extends BaseSepaLastschriftPaymentMethod {

  $AutoValue_SepaLastschriftPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias) {
    // All five components are passed upward unchanged and unvalidated.
    super(id, displayName, createdAt, type, alias);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SepaLastschriftPaymentMethod> {
    private final TypeAdapter<PaymentMethodId> idAdapter;
    private final TypeAdapter<String> displayNameAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<PaymentMethodType> typeAdapter;
    private final TypeAdapter<String> aliasAdapter;

    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(PaymentMethodId.class);
      displayNameAdapter = gson.getAdapter(String.class);
      createdAtAdapter = gson.getAdapter(Instant.class);
      typeAdapter = gson.getAdapter(PaymentMethodType.class);
      // alias uses its own String adapter field, separate from displayName, so each component
      // keeps a dedicated adapter.
      aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    public SepaLastschriftPaymentMethod read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PaymentMethodId id = null;
      String displayName = null;
      Instant createdAt = null;
      PaymentMethodType type = null;
      String alias = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed and the key skipped. For example, {"alias":"a","alias":null}
        // keeps "a".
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
          case "type": {
            // The type value is taken as read; nothing here checks that it matches the class being
            // built.
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "alias": {
            alias = aliasAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any key never seen with a non-null value gives a null argument. For example, {} produces
      // an instance with all five components null rather than a null result.
      return new ParcelableSepaLastschriftPaymentMethod(id, displayName, createdAt, type, alias);
    }

    @Override
    public void write(JsonWriter jsonWriter, SepaLastschriftPaymentMethod object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Output key order is fixed, and a name is written even when its accessor returns null.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("displayName");
      displayNameAdapter.write(jsonWriter, object.displayName());
      jsonWriter.name("createdAt");
      createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("alias");
      aliasAdapter.write(jsonWriter, object.alias());
      jsonWriter.endObject();
    }

  }

}
