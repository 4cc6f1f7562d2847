/*
 * Converts a PaymentMethodsOrdering to and from a JSON object whose only recognised key,
 * "ordering", holds a list of PaymentMethodId. The abstract class only forwards that list to its
 * base class. The nested adapter resolves a list adapter once from the supplied Gson and reuses it
 * for every read and write. Reading returns a PaymentMethodsOrderingImpl, and writing emits the
 * single key.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_PaymentMethodsOrdering extends BasePaymentMethodsOrdering {

  $AutoValue_PaymentMethodsOrdering(
      List<PaymentMethodId> ordering) {
    super(ordering);
  }

  @SuppressWarnings("unchecked") // the parameterized TypeToken only yields a wildcard adapter
  public static final class GsonTypeAdapter extends TypeAdapter<PaymentMethodsOrdering> {
    /**
     * Built once in the constructor from a parameterized List<PaymentMethodId> token and shared by
     * read and write, so element conversion is left entirely to Gson's adapter for that list type.
     */
    private final TypeAdapter<List<PaymentMethodId>> orderingAdapter;

    public GsonTypeAdapter(Gson gson) {
      orderingAdapter = (TypeAdapter<List<PaymentMethodId>>) gson.getAdapter(TypeToken.getParameterized(List.class, PaymentMethodId.class));
    }

    @Override
    public PaymentMethodsOrdering read(JsonReader jsonReader) throws IOException {
      // A JSON null for the whole value is consumed and mapped to a null result. Without this
      // check, beginObject would throw IllegalStateException on a null token.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      List<PaymentMethodId> ordering = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null "ordering" is consumed and ignored, so {"ordering":null} and {} both produce an
        // instance whose list is null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "ordering": {
            ordering = orderingAdapter.read(jsonReader);
            break;
          }
          default: {
            // Any other key is skipped together with its whole value, nested arrays and objects
            // included, so extra fields in the input do not stop parsing.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // If "ordering" appears twice, the last non-null list wins. The list passes to the
      // constructor as read, with no emptiness or duplicate check here.
      return new PaymentMethodsOrderingImpl(ordering);
    }

    @Override
    public void write(JsonWriter jsonWriter, PaymentMethodsOrdering object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // The key is always written, and a null list is handed to the list adapter as is rather than
      // being dropped here.
      jsonWriter.name("ordering");
      orderingAdapter.write(jsonWriter, object.ordering());
      jsonWriter.endObject();
    }

  }

}
