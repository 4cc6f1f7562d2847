/*
 * Picks the concrete PaymentProvider class from the JSON "type" field. DATATRANS gives
 * DatatransPaymentProvider, while UNKNOWN, an unmatched value or any other constant gives
 * UnimplementedPaymentProvider. Serializing delegates to the context for the runtime class.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.DatatransPaymentProvider;
import com.zalririx.sdk.api.domains.PaymentProvider;
import com.zalririx.sdk.api.domains.PaymentProviderType;
import com.zalririx.sdk.api.domains.UnimplementedPaymentProvider;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PaymentProviderTypeAdapter
    implements JsonDeserializer<PaymentProvider>, JsonSerializer<PaymentProvider> {

  @Override
  public PaymentProvider deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    final JsonObject rootObject = json.getAsJsonObject();
    final JsonElement typeElement = rootObject.get("type");
    if (typeElement == null) {
      throw new JsonParseException("'type' not found in Pass JSON");
    }
    PaymentProviderType type = context.deserialize(typeElement, PaymentProviderType.class);
    // A type string that Gson cannot match to a PaymentProviderType comes back as null and is
    // treated as UNKNOWN, so only a missing key is an error.
    if (type == null) {
      type = PaymentProviderType.UNKNOWN;
    }
    switch (type) {
      case DATATRANS:
        return context.deserialize(json, DatatransPaymentProvider.class);
      case UNKNOWN:
      default:
        return context.deserialize(json, UnimplementedPaymentProvider.class);
    }
  }

  @Override
  public JsonElement serialize(
      PaymentProvider src, Type typeOfSrc, JsonSerializationContext context) {
    // No type key is added here, so any "type" in the output comes only from what the concrete
    // class itself serializes.
    return context.serialize(src);
  }
}
