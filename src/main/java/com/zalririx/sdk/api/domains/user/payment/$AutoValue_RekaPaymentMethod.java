/*
 * Converts a RekaPaymentMethod to and from a flat JSON object with seven keys: id, displayName,
 * createdAt, type and alias, plus expiry and maskedCreditCard. The abstract class forwards all
 * seven components to its base class. The nested adapter gets one Gson adapter per component in
 * its constructor and reuses them. Reading accepts keys in any order, skips unknown or null-valued
 * ones and builds a ParcelableRekaPaymentMethod; writing emits all seven keys in a fixed order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_RekaPaymentMethod extends BaseRekaPaymentMethod {

  $AutoValue_RekaPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias,
      PaymentMethodExpiry expiry,
      String maskedCreditCard) {
    // The parameter order puts expiry before maskedCreditCard, and the adapter below follows the
    // same order when it builds the result.
    super(id, displayName, createdAt, type, alias, expiry, maskedCreditCard);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<RekaPaymentMethod> {
    private final TypeAdapter<PaymentMethodId> idAdapter;
    private final TypeAdapter<String> displayNameAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<PaymentMethodType> typeAdapter;
    private final TypeAdapter<String> aliasAdapter;
    private final TypeAdapter<PaymentMethodExpiry> expiryAdapter;
    private final TypeAdapter<String> maskedCreditCardAdapter;

    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(PaymentMethodId.class);
      displayNameAdapter = gson.getAdapter(String.class);
      createdAtAdapter = gson.getAdapter(Instant.class);
      typeAdapter = gson.getAdapter(PaymentMethodType.class);
      aliasAdapter = gson.getAdapter(String.class);
      // expiry is converted as one whole value by the PaymentMethodExpiry adapter; its parts are
      // never touched here.
      expiryAdapter = gson.getAdapter(PaymentMethodExpiry.class);
      maskedCreditCardAdapter = gson.getAdapter(String.class);
    }

    @Override
    public RekaPaymentMethod read(JsonReader jsonReader) throws IOException {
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
      PaymentMethodExpiry expiry = null;
      String maskedCreditCard = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // The null check runs before the switch, so no field adapter ever receives a null token.
        // The local for that key keeps whatever it held before.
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
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "alias": {
            alias = aliasAdapter.read(jsonReader);
            break;
          }
          case "expiry": {
            expiry = expiryAdapter.read(jsonReader);
            break;
          }
          case "maskedCreditCard": {
            // The masked card string is stored exactly as given, with no format or masking check
            // in this adapter.
            maskedCreditCard = maskedCreditCardAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Arguments follow the constructor order, expiry then maskedCreditCard. Because the two have
      // different types, swapping them would not compile. Keys that never appeared with a non-null
      // value pass null.
      return new ParcelableRekaPaymentMethod(id, displayName, createdAt, type, alias, expiry, maskedCreditCard);
    }

    @Override
    public void write(JsonWriter jsonWriter, RekaPaymentMethod object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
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
      // Keys are written in constructor order, so expiry comes before maskedCreditCard in the
      // output.
      jsonWriter.name("expiry");
      expiryAdapter.write(jsonWriter, object.expiry());
      jsonWriter.name("maskedCreditCard");
      maskedCreditCardAdapter.write(jsonWriter, object.maskedCreditCard());
      jsonWriter.endObject();
    }

  }

}
