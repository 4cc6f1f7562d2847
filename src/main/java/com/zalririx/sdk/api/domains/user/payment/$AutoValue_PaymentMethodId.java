/*
 * Carries a payment method identifier string through Gson as a JSON object with a single value
 * key, forwarding the string to PaymentMethodIdValue and reading into a PaymentMethodIdImpl.
 */
package com.zalririx.sdk.api.domains.user.payment;

abstract class $AutoValue_PaymentMethodId extends PaymentMethodIdValue {

  $AutoValue_PaymentMethodId(
      String value) {
    super(value);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<PaymentMethodId> {
    private final com.google.gson.TypeAdapter<String> valueAdapter;

    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.valueAdapter = gson.getAdapter(String.class);
    }

    @Override
    public PaymentMethodId read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // The id is expected as a nested object such as {"value": "abc"}; a bare JSON string here
      // makes beginObject throw.
      jsonReader.beginObject();
      // A missing or null value key yields a PaymentMethodIdImpl holding null, not a null id.
      String value = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "value":
            {
              value = this.valueAdapter.read(jsonReader);
              break;
            }
          default:
            {
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      return new PaymentMethodIdImpl(
          value);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, PaymentMethodId object)
        throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Writing mirrors reading: the id is wrapped in an object rather than emitted as a bare
      // string.
      jsonWriter.beginObject();
      jsonWriter.name("value");
      this.valueAdapter.write(jsonWriter, object.value());
      jsonWriter.endObject();
    }
  }
}
