/*
 * Converts invoice items of the UnimplementedInvoiceItem type, which keep only an amount, between
 * JSON and objects for Gson. The nested adapter reads "amount" through the Gson Money adapter and
 * ignores every other member. Writing emits only the amount.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_UnimplementedInvoiceItem extends UnimplementedInvoiceItemValue {

  @SuppressWarnings("ConstantConditions")
  AutoValue_UnimplementedInvoiceItem(
      Money amount) {
    super(amount);
  }

  /**
   * Read returns null for a bare JSON null and otherwise expects an object.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedInvoiceItem> {

    private final TypeAdapter<Money> amountAdapter;

    public GsonTypeAdapter(Gson gson) {
      amountAdapter = gson.getAdapter(Money.class);
    }

    @Override
    public UnimplementedInvoiceItem read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      Money amount = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // A null amount is consumed and left null, the same as leaving the member out.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "amount": {
            amount = amountAdapter.read(reader);
            break;
          }
          // Every member other than amount is skipped whole, so {"amount":{...},"extra":[1]} keeps
          // only the amount.
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      reader.endObject();
      return new AutoValue_UnimplementedInvoiceItem(amount);
    }

    @Override
    public void write(JsonWriter writer, UnimplementedInvoiceItem object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Only "amount" is written, so members dropped by read are not present in the output.
      writer.beginObject();
      writer.name("amount");
      amountAdapter.write(writer, object.amount());
      writer.endObject();
    }

  }

}
