/*
 * Turns EasyPay payment methods into JSON objects and back with Gson, covering the five common
 * fields id, displayName, createdAt, type and alias. The constructor passes those values up to
 * AbstractEasyPayPaymentMethod. GsonTypeAdapter resolves a delegate per field once. read gathers
 * the keys in any order into a ParcelableEasyPayPaymentMethod, and write outputs the same five
 * keys in a fixed order taken from the accessors.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;

abstract class $AutoValue_EasyPayPaymentMethod extends AbstractEasyPayPaymentMethod {

  /**
   * The superclass receives the values positionally, so this order must agree with its
   * constructor; the two String parameters could be swapped without a compile error.
   */
  $AutoValue_EasyPayPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias) {
    super(id, displayName, createdAt, type, alias);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<EasyPayPaymentMethod> {
    private final com.google.gson.TypeAdapter<PaymentMethodId> idAdapter;
    private final com.google.gson.TypeAdapter<String> displayNameAdapter;
    private final com.google.gson.TypeAdapter<Instant> createdAtAdapter;
    private final com.google.gson.TypeAdapter<PaymentMethodType> typeAdapter;
    private final com.google.gson.TypeAdapter<String> aliasAdapter;

    /**
     * Adapters are looked up once here rather than per call, so a Gson instance registering custom
     * adapters for these types must be the one passed in.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(PaymentMethodId.class);
      this.displayNameAdapter = gson.getAdapter(String.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    public EasyPayPaymentMethod read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      // JSON null for the whole value is consumed and returns null.
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Locals start null, so a key that never appears leaves its field null.
      PaymentMethodId id = null;
      String displayName = null;
      Instant createdAt = null;
      PaymentMethodType type = null;
      String alias = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A key whose value is null is consumed and ignored; for example {"type": null} leaves
        // type null, just as if type were absent.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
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
          default:
            {
              // Keys outside the five handled ones are skipped with their full value, nested
              // content included.
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      // Values are passed on as collected, nulls included.
      return new ParcelableEasyPayPaymentMethod(
          id,
          displayName,
          createdAt,
          type,
          alias);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, EasyPayPaymentMethod object)
        throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every key is written even when its value is null, in the same fixed order on every call.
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
      jsonWriter.endObject();
    }
  }
}
