/*
 * Converts a VisaPaymentMethod to and from a flat JSON object with seven keys: id, displayName,
 * createdAt, type, alias, maskedCreditCard and expiry. The abstract class forwards all seven
 * components to its base class. The nested adapter builds one Gson adapter per component in its
 * constructor and reuses them. Reading accepts keys in any order, skips unknown or null-valued
 * ones and constructs a ParcelableVisaPaymentMethod; writing emits the seven keys in a fixed
 * order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_VisaPaymentMethod extends BaseVisaPaymentMethod {

  $AutoValue_VisaPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias,
      String maskedCreditCard,
      PaymentMethodExpiry expiry) {
    // Here maskedCreditCard comes before expiry, the reverse of RekaPaymentMethod, and the adapter
    // below passes arguments in this order.
    super(id, displayName, createdAt, type, alias, maskedCreditCard, expiry);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<VisaPaymentMethod> {
    private final TypeAdapter<PaymentMethodId> idAdapter;
    private final TypeAdapter<String> displayNameAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<PaymentMethodType> typeAdapter;
    private final TypeAdapter<String> aliasAdapter;
    private final TypeAdapter<String> maskedCreditCardAdapter;
    private final TypeAdapter<PaymentMethodExpiry> expiryAdapter;

    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(PaymentMethodId.class);
      displayNameAdapter = gson.getAdapter(String.class);
      createdAtAdapter = gson.getAdapter(Instant.class);
      typeAdapter = gson.getAdapter(PaymentMethodType.class);
      aliasAdapter = gson.getAdapter(String.class);
      maskedCreditCardAdapter = gson.getAdapter(String.class);
      // expiry is converted whole by the PaymentMethodExpiry adapter.
      expiryAdapter = gson.getAdapter(PaymentMethodExpiry.class);
    }

    @Override
    public VisaPaymentMethod read(JsonReader jsonReader) throws IOException {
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
      String maskedCreditCard = null;
      PaymentMethodExpiry expiry = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Handling nulls before the switch means no field adapter is ever given a null token. A
        // repeated key with a null value leaves the earlier value in place.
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
          case "maskedCreditCard": {
            // The masked card string is stored exactly as received; this adapter applies no format
            // check.
            maskedCreditCard = maskedCreditCardAdapter.read(jsonReader);
            break;
          }
          case "expiry": {
            expiry = expiryAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Arguments follow the constructor order, maskedCreditCard before expiry, and any key that
      // was missing or always null passes null.
      return new ParcelableVisaPaymentMethod(id, displayName, createdAt, type, alias, maskedCreditCard, expiry);
    }

    @Override
    public void write(JsonWriter jsonWriter, VisaPaymentMethod object) throws IOException {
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
      jsonWriter.name("maskedCreditCard");
      maskedCreditCardAdapter.write(jsonWriter, object.maskedCreditCard());
      // Output order matches the constructor, so maskedCreditCard is written before expiry, and
      // each name is written even when its value is null.
      jsonWriter.name("expiry");
      expiryAdapter.write(jsonWriter, object.expiry());
      jsonWriter.endObject();
    }

  }

}
