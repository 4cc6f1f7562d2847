/*
 * Converts an owner's list of payment methods between a JSON object with a single paymentMethods
 * key and Java objects. The constructor forwards the list to AbstractOwnerInfo, and
 * GsonTypeAdapter reads into a ParcelableOwnerInfo and writes from any OwnerInfo.
 */
package com.zalririx.sdk.api.domains.user.payment;

import java.util.List;

abstract class $AutoValue_OwnerInfo extends AbstractOwnerInfo {

  $AutoValue_OwnerInfo(
      List<PaymentMethod> paymentMethods) {
    super(paymentMethods);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<OwnerInfo> {
    private final com.google.gson.TypeAdapter<List<PaymentMethod>> paymentMethodsAdapter;

    /**
     * getParameterized builds the type List<PaymentMethod> at runtime, and Gson returns an adapter
     * typed with a wildcard, hence the unchecked cast; each element is then handled by whatever
     * adapter Gson holds for PaymentMethod.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.paymentMethodsAdapter = (com.google.gson.TypeAdapter<List<PaymentMethod>>) gson.getAdapter(com.google.gson.reflect.TypeToken.getParameterized(List.class, PaymentMethod.class));
    }

    @Override
    public OwnerInfo read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // A missing or null paymentMethods key leaves the list null rather than empty.
      List<PaymentMethod> paymentMethods = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "paymentMethods":
            {
              paymentMethods = this.paymentMethodsAdapter.read(jsonReader);
              break;
            }
          default:
            {
              // Other keys are skipped whole, so only paymentMethods affects the result.
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      return new ParcelableOwnerInfo(
          paymentMethods);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, OwnerInfo object)
        throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("paymentMethods");
      // The whole list, even a null one, is passed to the list adapter.
      this.paymentMethodsAdapter.write(jsonWriter, object.paymentMethods());
      jsonWriter.endObject();
    }
  }
}
