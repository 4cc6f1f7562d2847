/*
 * Converts a list of PaymentMethodId to and from a JSON array. Each element goes through the
 * context, which applies whatever adapter is registered for PaymentMethodId.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaymentMethodIdListAdapter
    implements JsonDeserializer<List<PaymentMethodId>>, JsonSerializer<List<PaymentMethodId>> {

  @Override
  public List<PaymentMethodId> deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    // A new list is always returned, so a null json gives an empty list, not null.
    List<PaymentMethodId> paymentMethodIds = new ArrayList<>();
    if (json != null && json.getAsJsonArray() != null) {
      for (JsonElement jsonElement : json.getAsJsonArray()) {
        paymentMethodIds.add(context.deserialize(jsonElement, PaymentMethodId.class));
      }
    }
    return paymentMethodIds;
  }

  @Override
  public JsonElement serialize(
      List<PaymentMethodId> src, Type typeOfSrc, JsonSerializationContext context) {
    JsonArray jsonArray = new JsonArray();
    // A null list is written as the empty array [], so reading it back gives an empty list rather
    // than null.
    if (src == null) {
      return jsonArray;
    }
    for (PaymentMethodId methodId : src) {
      // Passing PaymentMethodId.class explicitly selects the adapter registered for the declared
      // type.
      JsonElement jsonElement = context.serialize(methodId, PaymentMethodId.class);
      jsonArray.add(jsonElement);
    }
    return jsonArray;
  }
}
