/*
 * Serialises a card expiry as a JSON object with integer month and year keys, passing the two ints
 * to AbstractPaymentMethodExpiry and reading into a ParcelablePaymentMethodExpiry.
 */
package com.zalririx.sdk.api.domains.user.payment;

abstract class $AutoValue_PaymentMethodExpiry extends AbstractPaymentMethodExpiry {

  $AutoValue_PaymentMethodExpiry(
      int month,
      int year) {
    super(month, year);
  }

  public static final class GsonTypeAdapter
      extends com.google.gson.TypeAdapter<PaymentMethodExpiry> {
    private final com.google.gson.TypeAdapter<Integer> monthAdapter;
    private final com.google.gson.TypeAdapter<Integer> yearAdapter;

    /**
     * Integer adapters serve the primitive int fields; values are unboxed on read and boxed on
     * write.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.monthAdapter = gson.getAdapter(Integer.class);
      this.yearAdapter = gson.getAdapter(Integer.class);
    }

    @Override
    public PaymentMethodExpiry read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Primitive defaults mean a missing key becomes 0: {"month": 7} reads as month 7, year 0.
      int month = 0;
      int year = 0;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping nulls here also keeps the unboxing below from ever receiving a null Integer,
        // which would throw.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "month":
            {
              month = this.monthAdapter.read(jsonReader);
              break;
            }
          case "year":
            {
              year = this.yearAdapter.read(jsonReader);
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
      // No range check is made here, so any int, including 0 or 13 for month, is passed to the
      // constructor.
      return new ParcelablePaymentMethodExpiry(
          month,
          year);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, PaymentMethodExpiry object)
        throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("month");
      // month() returns an int, boxed into an Integer for the adapter.
      this.monthAdapter.write(jsonWriter, object.month());
      jsonWriter.name("year");
      this.yearAdapter.write(jsonWriter, object.year());
      jsonWriter.endObject();
    }
  }
}
