/*
 * Serialises PayPal payment methods to and from JSON with Gson, covering the five common fields
 * plus paypalCommunityId, a CommunityId from the tracking domain. The constructor forwards all six
 * values to AbstractPayPalPaymentMethod. GsonTypeAdapter fetches a delegate per field once. read
 * collects keys in any order into a ParcelablePayPalPaymentMethod, and write emits the six keys in
 * a fixed order from the accessors.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;

abstract class $AutoValue_PayPalPaymentMethod extends AbstractPayPalPaymentMethod {

  /**
   * Values reach the superclass by position, so this parameter order must match its constructor,
   * especially for the two Strings.
   */
  $AutoValue_PayPalPaymentMethod(
      PaymentMethodId id,
      String displayName,
      Instant createdAt,
      PaymentMethodType type,
      String alias,
      CommunityId paypalCommunityId) {
    super(id, displayName, createdAt, type, alias, paypalCommunityId);
  }

  public static final class GsonTypeAdapter
      extends com.google.gson.TypeAdapter<PayPalPaymentMethod> {
    private final com.google.gson.TypeAdapter<PaymentMethodId> idAdapter;
    private final com.google.gson.TypeAdapter<String> displayNameAdapter;
    private final com.google.gson.TypeAdapter<Instant> createdAtAdapter;
    private final com.google.gson.TypeAdapter<PaymentMethodType> typeAdapter;
    private final com.google.gson.TypeAdapter<String> aliasAdapter;
    private final com.google.gson.TypeAdapter<CommunityId> paypalCommunityIdAdapter;

    /**
     * paypalCommunityIdAdapter is whatever Gson provides for CommunityId, so the JSON shape of
     * that key is set by that adapter, not here.
     */
    public GsonTypeAdapter(com.google.gson.Gson gson) {
      this.idAdapter = gson.getAdapter(PaymentMethodId.class);
      this.displayNameAdapter = gson.getAdapter(String.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.typeAdapter = gson.getAdapter(PaymentMethodType.class);
      this.aliasAdapter = gson.getAdapter(String.class);
      this.paypalCommunityIdAdapter = gson.getAdapter(CommunityId.class);
    }

    @Override
    public PayPalPaymentMethod read(com.google.gson.stream.JsonReader jsonReader)
        throws java.io.IOException {
      // A JSON null for the whole object is consumed and returns null.
      if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Each local starts null, so any of the six keys missing from the input gives a null field.
      PaymentMethodId id = null;
      String displayName = null;
      Instant createdAt = null;
      PaymentMethodType type = null;
      String alias = null;
      CommunityId paypalCommunityId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are consumed and skipped, so {"paypalCommunityId": null} leaves that
        // field null, as if the key were absent.
        if (jsonReader.peek() == com.google.gson.stream.JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Keys match exactly, so a key spelled paypalcommunityid or paypal_community_id falls
        // through to the default and is skipped.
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
          case "paypalCommunityId":
            {
              paypalCommunityId = this.paypalCommunityIdAdapter.read(jsonReader);
              break;
            }
          default:
            {
              // Unknown keys have their whole value skipped, nested structures included.
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      // All collected values, nulls included, go to the constructor in its parameter order.
      return new ParcelablePayPalPaymentMethod(
          id,
          displayName,
          createdAt,
          type,
          alias,
          paypalCommunityId);
    }

    @Override
    public void write(
        com.google.gson.stream.JsonWriter jsonWriter, PayPalPaymentMethod object)
        throws java.io.IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The six keys are written in this fixed order on every call, even when an accessor returns
      // null.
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
      jsonWriter.name("paypalCommunityId");
      this.paypalCommunityIdAdapter.write(jsonWriter, object.paypalCommunityId());
      jsonWriter.endObject();
    }
  }
}
