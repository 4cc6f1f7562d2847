/*
 * Converts DatatransPaymentProvider values to and from JSON objects with Gson, using the keys
 * type, merchantId, currency, paymentMethodTypes and checkinPaymentMethodTypes. Delegate adapters
 * for each property are fetched once from the supplied Gson and reused on every call. write sends
 * the properties out in that fixed order. read collects them by key into a
 * ParcelableDatatransPaymentProvider, ignoring unknown keys and explicit nulls. The abstract class
 * forwards its five constructor arguments to BaseDatatransPaymentProvider.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_DatatransPaymentProvider extends BaseDatatransPaymentProvider {
  /**
   * merchantId and currency are both Strings and the two lists share an element type, so the
   * argument order must match the superclass exactly or values would swap without a compile error.
   */
  $AutoValue_DatatransPaymentProvider(
            PaymentProviderType type,
            String merchantId,
            String currency,
            List<PaymentMethodType> paymentMethodTypes,
            List<PaymentMethodType> checkinPaymentMethodTypes) {
        super(type, merchantId, currency, paymentMethodTypes, checkinPaymentMethodTypes);
    }

  public static final class GsonTypeAdapter extends TypeAdapter<DatatransPaymentProvider> {
    private final TypeAdapter<PaymentProviderType> typeAdapter;
    private final TypeAdapter<String> merchantIdAdapter;
    private final TypeAdapter<String> currencyAdapter;
    private final TypeAdapter<List<PaymentMethodType>> paymentMethodTypesAdapter;
    private final TypeAdapter<List<PaymentMethodType>> checkinPaymentMethodTypesAdapter;

      @SuppressWarnings("unchecked")
      public GsonTypeAdapter(Gson gson) {
        this.typeAdapter = gson.getAdapter(PaymentProviderType.class);
        this.merchantIdAdapter = gson.getAdapter(String.class);
        this.currencyAdapter = gson.getAdapter(String.class);
        // A parameterized TypeToken keeps the PaymentMethodType element type that List.class alone
        // would lose; the cast from Gson's wildcard adapter is unchecked, hence the suppression on
        // the constructor.
        this.paymentMethodTypesAdapter = (TypeAdapter<List<PaymentMethodType>>) gson.getAdapter(TypeToken.getParameterized(List.class, PaymentMethodType.class));
        // This is the same lookup as the line above, so both lists are encoded and decoded
        // identically.
        this.checkinPaymentMethodTypesAdapter = (TypeAdapter<List<PaymentMethodType>>) gson.getAdapter(TypeToken.getParameterized(List.class, PaymentMethodType.class));
      }

    @Override
    public void write(JsonWriter jsonWriter, DatatransPaymentProvider object) throws IOException {
      // A null provider becomes a JSON null literal, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All five names are written in a fixed order; a null list or String is handed to its
      // delegate unchanged, and the writer's null setting decides whether that pair is kept.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("merchantId");
      merchantIdAdapter.write(jsonWriter, object.merchantId());
      jsonWriter.name("currency");
      currencyAdapter.write(jsonWriter, object.currency());
      jsonWriter.name("paymentMethodTypes");
      paymentMethodTypesAdapter.write(jsonWriter, object.paymentMethodTypes());
      jsonWriter.name("checkinPaymentMethodTypes");
      checkinPaymentMethodTypesAdapter.write(jsonWriter, object.checkinPaymentMethodTypes());
      jsonWriter.endObject();
    }

    @Override
    public DatatransPaymentProvider read(JsonReader jsonReader) throws IOException {
      // Only JSON null or an object is accepted here; any other token makes beginObject throw.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      
      {
              PaymentProviderType typeRead = null;
              String merchantIdRead = null;
              String currencyRead = null;
              // A list missing from the JSON stays null rather than becoming an empty list, so
              // callers see null for an absent paymentMethodTypes or checkinPaymentMethodTypes.
              List<PaymentMethodType> paymentMethodTypesRead = null;
              List<PaymentMethodType> checkinPaymentMethodTypesRead = null;
          
              while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // The null check must follow nextName, since peek would otherwise see the name;
                // for example, {"currency":null} leaves currency null, just as omitting the key
                // would.
                if (jsonReader.peek() == JsonToken.NULL) {
                  jsonReader.nextNull();
                  continue;
                }
                switch (_name) {
                  case "type":
                    typeRead = typeAdapter.read(jsonReader);
                    break;
                  case "merchantId":
                    merchantIdRead = merchantIdAdapter.read(jsonReader);
                    break;
                  case "currency":
                    currencyRead = currencyAdapter.read(jsonReader);
                    break;
                  case "paymentMethodTypes":
                    paymentMethodTypesRead = paymentMethodTypesAdapter.read(jsonReader);
                    break;
                  case "checkinPaymentMethodTypes":
                    checkinPaymentMethodTypesRead = checkinPaymentMethodTypesAdapter.read(jsonReader);
                    break;
                  // The complete value of an unrecognised key is skipped, so later keys are still
                  // read correctly.
                  default:
                      jsonReader.skipValue();
                  }
              }
          
              jsonReader.endObject();
              // Builds the concrete ParcelableDatatransPaymentProvider after endObject has
              // consumed the closing brace, passing the five values in constructor order.
              return new ParcelableDatatransPaymentProvider(
                  typeRead,
                  merchantIdRead,
                  currencyRead,
                  paymentMethodTypesRead,
                  checkinPaymentMethodTypesRead);
      }
    }

  }

}
