/*
 * Polymorphic Gson adapter for PaymentMethod. Deserializing reads the "type" field as a
 * PaymentMethodType and asks the context to build the matching concrete class, falling back to
 * UnimplementedPaymentMethod for types without a case. Serializing delegates straight to the
 * context.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.user.payment.AmericanExpressPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.ByjunoPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.EasyPayPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.MasterCardPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PayPalPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType;
import com.zalririx.sdk.api.domains.user.payment.PostFinancePaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.RekaPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.SepaLastschriftPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.TwintPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.UnimplementedPaymentMethod;
import com.zalririx.sdk.api.domains.user.payment.VisaPaymentMethod;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PaymentMethodTypeAdapter
    implements JsonDeserializer<PaymentMethod>, JsonSerializer<PaymentMethod> {

  @Override
  public PaymentMethod deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    final JsonObject rootObject = json.getAsJsonObject();
    final JsonElement typeElement = rootObject.get("type");
    // Without a "type" key the object cannot be dispatched, so parsing stops here with a
    // JsonParseException.
    if (typeElement == null) {
      throw new JsonParseException("'type' not found in Transaction JSON");
    }
    PaymentMethodType type = context.deserialize(typeElement, PaymentMethodType.class);
    // A value the enum lacks deserializes to null. Mapping it to UNKNOWN means it still produces
    // an object, an UnimplementedPaymentMethod, instead of a null result or an exception.
    if (type == null) {
      type = PaymentMethodType.UNKNOWN;
    }
    // Each case deserializes the whole json, including its "type" key, into a concrete class. This
    // relies on each concrete class having its own Gson mapping; if this adapter were also chosen
    // for those classes, the call would come straight back here.
    switch (type) {
      case VISA:
        return context.deserialize(json, VisaPaymentMethod.class);
      case MASTER_CARD:
        return context.deserialize(json, MasterCardPaymentMethod.class);
      case EASY_PAY:
        return context.deserialize(json, EasyPayPaymentMethod.class);
      case POST_FINANCE:
        return context.deserialize(json, PostFinancePaymentMethod.class);
      case BYJUNO:
        return context.deserialize(json, ByjunoPaymentMethod.class);
      case AMEX:
        return context.deserialize(json, AmericanExpressPaymentMethod.class);
      case PAYPAL:
        return context.deserialize(json, PayPalPaymentMethod.class);
      case TWINT:
        return context.deserialize(json, TwintPaymentMethod.class);
      case REKA:
        return context.deserialize(json, RekaPaymentMethod.class);
      case SEPA_LASTSCHRIFT:
        return context.deserialize(json, SepaLastschriftPaymentMethod.class);
      case UNKNOWN:
      default:
        // default also catches any PaymentMethodType constant that has no case above.
        return context.deserialize(json, UnimplementedPaymentMethod.class);
    }
  }

  @Override
  public JsonElement serialize(
      PaymentMethod src, Type typeOfSrc, JsonSerializationContext context) {
    // context.serialize(src) uses the runtime class, so each concrete method writes its own
    // fields, and no keys are added here.
    return context.serialize(src);
  }
}
