/*
 * Converts a TwintPaymentMethod to and from a flat JSON object with the keys id, displayName,
 * createdAt, type and alias. The abstract class passes those five components to its base class.
 * The nested adapter resolves one Gson adapter per component in its constructor. Reading gathers
 * values in any key order, skipping unknown and null-valued keys, and then builds a
 * ParcelableTwintPaymentMethod; writing emits the five keys in a fixed order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_TwintPaymentMethod extends BaseTwintPaymentMethod {

  $AutoValue_TwintPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias) {
    // The components are forwarded unchanged, with no validation at this level.
    super(id, displayName, createdAt, type, alias);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<TwintPaymentMethod> {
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
      // Each String component has its own adapter field, even though displayName and alias come
      // from the same lookup.
      aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    public TwintPaymentMethod read(JsonReader jsonReader) throws IOException {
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
        // Nulls are consumed here so that no field adapter sees a null token; the local keeps its
        // prior value, which is null unless the key appeared before.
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
            // type is stored as read through the PaymentMethodType adapter, with no check against
            // the class being built.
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
      // Skipped and missing keys leave null arguments. For example, an object holding only
      // "displayName" yields an instance with id, createdAt, type and alias all null.
      return new ParcelableTwintPaymentMethod(id, displayName, createdAt, type, alias);
    }

    @Override
    public void write(JsonWriter jsonWriter, TwintPaymentMethod object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Keys are written in declaration order regardless of their order in any input that was
      // read, and every name is written even when its value is null.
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
