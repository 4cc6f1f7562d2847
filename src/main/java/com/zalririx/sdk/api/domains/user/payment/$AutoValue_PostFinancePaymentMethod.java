/*
 * Serializes a PostFinancePaymentMethod as a flat JSON object with five keys: id, displayName,
 * createdAt, type and alias. The abstract class passes these components to its base class. The
 * nested adapter resolves one Gson adapter per component when it is built, reads keys in any order
 * into locals and hands them to ParcelablePostFinancePaymentMethod. Writing always emits the five
 * keys in declaration order, so the output order can differ from the input that was read.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PostFinancePaymentMethod extends BasePostFinancePaymentMethod {

  $AutoValue_PostFinancePaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias) {
    // All five components are forwarded in the order received, with no checks at this level.
    super(id, displayName, createdAt, type, alias);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PostFinancePaymentMethod> {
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
      // displayName and alias each get their own String adapter field from the same lookup,
      // keeping one adapter field per component.
      aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    public PostFinancePaymentMethod read(JsonReader jsonReader) throws IOException {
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
        // A null value is consumed and the key ignored, so the matching local keeps its earlier
        // value or stays null.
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
            // The type is read as sent through the PaymentMethodType adapter, and nothing here
            // compares it with the class being built.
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
      // Unlisted keys were skipped, and absent keys give null arguments. For example, an object
      // with only "id" and "alias" yields null displayName, createdAt and type.
      return new ParcelablePostFinancePaymentMethod(id, displayName, createdAt, type, alias);
    }

    @Override
    public void write(JsonWriter jsonWriter, PostFinancePaymentMethod object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Every name is written before its value, even when the accessor returns null.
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
