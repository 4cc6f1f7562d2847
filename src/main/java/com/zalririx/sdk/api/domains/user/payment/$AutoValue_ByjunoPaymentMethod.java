/*
 * Maps Byjuno payment methods, which carry only the five common fields id, displayName, createdAt,
 * type and alias, to and from JSON objects with Gson. The constructor forwards those values to
 * AbstractByjunoPaymentMethod. GsonTypeAdapter fetches one delegate adapter per field up front.
 * read collects the keys in any order into a ParcelableByjunoPaymentMethod, and write emits the
 * five keys in a fixed order from the accessors.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;

abstract class $AutoValue_ByjunoPaymentMethod extends AbstractByjunoPaymentMethod {

  /**
   * Arguments reach the superclass by position; displayName and alias are both Strings, so
   * reordering them would compile yet swap their values.
   */
  $AutoValue_ByjunoPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias) {
    super(id, displayName, createdAt, type, alias);
  }

  public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<ByjunoPaymentMethod> {
    private final com.google.gson.TypeAdapter<PaymentMethodId> idAdapter;
    private final com.google.gson.TypeAdapter<String> displayNameAdapter;
    private final com.google.gson.TypeAdapter<Instant> createdAtAdapter;
    private final com.google.gson.TypeAdapter<PaymentMethodType> typeAdapter;
    private final com.google.gson.TypeAdapter<String> aliasAdapter;

    /**
     * displayNameAdapter and aliasAdapter come from the same String lookup but are kept as
     * separate fields, one per property.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(PaymentMethodId.class);
      this.displayNameAdapter = gson.getAdapter(String.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
    }

    @Override
    public ByjunoPaymentMethod read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      // A top-level JSON null produces a null payment method instead of an empty instance.
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // All five locals start null, so any key the input lacks stays null in the result.
      PaymentMethodId id = null;
      String displayName = null;
      Instant createdAt = null;
      PaymentMethodType type = null;
      String alias = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed without assignment, so they act like absent keys.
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
          // Any key other than the five known ones is skipped; for example, a maskedCreditCard key
          // sent for this type is ignored.
          default:
            {
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      // The collected values go to the constructor in its parameter order, with no presence check
      // made here.
      return new ParcelableByjunoPaymentMethod(
          id,
          displayName,
          createdAt,
          type,
          alias);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, ByjunoPaymentMethod object)
        throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      // Keys are always written in this order, whatever order they arrived in when read.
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
