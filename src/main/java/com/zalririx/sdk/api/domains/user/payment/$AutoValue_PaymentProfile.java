/*
 * Reads and writes a PaymentProfile as a JSON object with the keys "id" and "billingAccount". The
 * abstract class forwards both components to its base class. The nested adapter looks up one Gson
 * adapter per component when it is constructed. While reading, it collects values in any key order
 * and then builds a ParcelablePaymentProfile; writing emits both keys in a fixed order.
 */
package com.zalririx.sdk.api.domains.user.payment;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_PaymentProfile extends BasePaymentProfile {

  $AutoValue_PaymentProfile(
      PaymentProfileId id,
      BillingAccount billingAccount) {
    super(id, billingAccount);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<PaymentProfile> {
    private final TypeAdapter<PaymentProfileId> idAdapter;
    private final TypeAdapter<BillingAccount> billingAccountAdapter;

    public GsonTypeAdapter(Gson gson) {
      // Adapters are resolved once per GsonTypeAdapter, so nested id and billing account
      // conversion depends on what the given Gson has registered for those classes.
      idAdapter = gson.getAdapter(PaymentProfileId.class);
      billingAccountAdapter = gson.getAdapter(BillingAccount.class);
    }

    @Override
    public PaymentProfile read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      PaymentProfileId id = null;
      BillingAccount billingAccount = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are consumed without touching the locals. For example, in {"id":X,"id":null}
        // the id read first is kept, and a key that is only ever null stays null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "billingAccount": {
            billingAccount = billingAccountAdapter.read(jsonReader);
            break;
          }
          default: {
            // Unrecognised keys are skipped with their full value.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Missing keys become null arguments. Nothing here requires id or billingAccount to be
      // present, so any such rule belongs to the constructed class.
      return new ParcelablePaymentProfile(id, billingAccount);
    }

    @Override
    public void write(JsonWriter jsonWriter, PaymentProfile object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      // Both names are always written, even when an accessor returns null. How a null value ends
      // up in the output depends on the field adapter and the JsonWriter settings.
      jsonWriter.name("billingAccount");
      billingAccountAdapter.write(jsonWriter, object.billingAccount());
      jsonWriter.endObject();
    }

  }

}
