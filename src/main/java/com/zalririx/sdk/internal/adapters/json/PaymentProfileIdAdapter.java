/*
 * Converts a PaymentProfileId to and from a bare JSON string holding its value, so it never
 * appears in JSON as an object.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.payment.PaymentProfileId;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PaymentProfileIdAdapter
    implements JsonDeserializer<PaymentProfileId>, JsonSerializer<PaymentProfileId> {

  @Override
  public PaymentProfileId deserialize(
      JsonElement json, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    return PaymentProfileId.create(json.getAsString());
  }

  @Override
  public JsonElement serialize(
      PaymentProfileId paymentProfile, Type type, JsonSerializationContext context) {
    // Only the value is written; deserialize reads that same string back with getAsString and
    // wraps it again with create.
    return context.serialize(paymentProfile.value());
  }
}
