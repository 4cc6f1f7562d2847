/*
 * Converts American Express card payment methods between JSON objects and Java instances with
 * Gson, and supplies a constructor that forwards the seven card fields to
 * AmericanExpressPaymentMethodValue. GsonTypeAdapter looks up one delegate adapter per field when
 * it is built and reuses those delegates on every read and write. read accepts the keys in any
 * order and builds a ParcelableAmericanExpressPaymentMethod. write emits all seven keys in a fixed
 * order from the accessors, so any AmericanExpressPaymentMethod implementation can be written.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;

abstract class $AutoValue_AmericanExpressPaymentMethod extends AmericanExpressPaymentMethodValue {

  /**
   * Values go to the superclass by position, so this order must match the superclass constructor;
   * displayName, alias and maskedCreditCard are all Strings, and a swap would still compile while
   * mixing up their values.
   */
  $AutoValue_AmericanExpressPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias,
      String maskedCreditCard,
      PaymentMethodExpiry expiry) {
    super(id, displayName, createdAt, type, alias, maskedCreditCard, expiry);
  }

  public static final class GsonTypeAdapter
      extends com.google.gson.TypeAdapter<AmericanExpressPaymentMethod> {
    private final com.google.gson.TypeAdapter<PaymentMethodId> idAdapter;
    private final com.google.gson.TypeAdapter<String> displayNameAdapter;
    private final com.google.gson.TypeAdapter<Instant> createdAtAdapter;
    private final com.google.gson.TypeAdapter<PaymentMethodType> typeAdapter;
    private final com.google.gson.TypeAdapter<String> aliasAdapter;
    private final com.google.gson.TypeAdapter<String> maskedCreditCardAdapter;
    private final com.google.gson.TypeAdapter<PaymentMethodExpiry> expiryAdapter;

    /**
     * Delegates are resolved once from the given Gson, so whatever adapters that Gson has for
     * these types are the ones used for every later read and write.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(PaymentMethodId.class);
      this.displayNameAdapter = gson.getAdapter(String.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
      this.maskedCreditCardAdapter = gson.getAdapter(String.class);
      this.expiryAdapter = gson.getAdapter(PaymentMethodExpiry.class);
    }

    @Override
    public AmericanExpressPaymentMethod read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      // A JSON null in place of the whole object is consumed and gives a null result rather than
      // an instance.
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Each field starts null, so a key absent from the input leaves that field null in the built
      // object.
      PaymentMethodId id = null;
      String displayName = null;
      Instant createdAt = null;
      PaymentMethodType type = null;
      String alias = null;
      String maskedCreditCard = null;
      PaymentMethodExpiry expiry = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null value is consumed and skipped, so {"alias": null} gives the same result
        // as leaving alias out.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Keys match exactly and case-sensitively; if a key appears twice, the later value
        // overwrites the earlier one.
        switch (_name) {
          case "id":
            {
              id = this.idAdapter.read(jsonReader);
              break;
            }
          case "displayName":
            {
              displayName = this.displayNameAdapter.read(jsonReader);
              break;
            }
          case "createdAt":
            {
              createdAt = this.createdAtAdapter.read(jsonReader);
              break;
            }
          case "type":
            {
              type = this.typeAdapter.read(jsonReader);
              break;
            }
          case "alias":
            {
              alias = this.aliasAdapter.read(jsonReader);
              break;
            }
          case "maskedCreditCard":
            {
              maskedCreditCard = this.maskedCreditCardAdapter.read(jsonReader);
              break;
            }
          case "expiry":
            {
              expiry = this.expiryAdapter.read(jsonReader);
              break;
            }
          // An unknown key has its whole value skipped, nested objects and arrays included, so
          // extra fields do not break parsing.
          default:
            {
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      // Whatever was collected, nulls included, is passed to the constructor in its parameter
      // order.
      return new ParcelableAmericanExpressPaymentMethod(
          id, displayName, createdAt, type, alias, maskedCreditCard, expiry);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, AmericanExpressPaymentMethod object)
        throws java.io.IOException {
      // A null object is written as JSON null, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Each name is written just before its value, and every key is emitted even when its
      // accessor returns null; how that null appears is left to the delegate adapter and the
      // writer.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("displayName");
      this.displayNameAdapter.write(jsonWriter, object.displayName());
      jsonWriter.name("createdAt");
      this.createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("alias");
      this.aliasAdapter.write(jsonWriter, object.alias());
      jsonWriter.name("maskedCreditCard");
      this.maskedCreditCardAdapter.write(jsonWriter, object.maskedCreditCard());
      jsonWriter.name("expiry");
      this.expiryAdapter.write(jsonWriter, object.expiry());
      jsonWriter.endObject();
    }
  }
}
