/*
 * Converts journey batch invoice items, which carry only an amount, between JSON and objects for
 * Gson. The nested adapter reads "amount" through the Gson Money adapter, skips every other member
 * and builds AutoValue_JourneyBatchInvoiceItem. A missing or null amount leaves the amount null.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_JourneyBatchInvoiceItem extends JourneyBatchInvoiceItemValue {

  @SuppressWarnings("ConstantConditions")
  AutoValue_JourneyBatchInvoiceItem(
      Money amount) {
    super(amount);
  }

  /**
   * Write emits a single "amount" member, and read expects a JSON object or a bare null.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<JourneyBatchInvoiceItem> {

    private final TypeAdapter<Money> amountAdapter;

    public GsonTypeAdapter(Gson gson) {
      amountAdapter = gson.getAdapter(Money.class);
    }

    @Override
    public JourneyBatchInvoiceItem read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      Money amount = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // An explicit null is consumed so the Money adapter never sees it.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "amount": {
            amount = amountAdapter.read(reader);
            break;
          }
          // Unknown members are skipped whole; with {"amount":{...},"kind":"x"} only the amount is
          // kept.
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      reader.endObject();
      return new AutoValue_JourneyBatchInvoiceItem(amount);
    }

    @Override
    public void write(JsonWriter writer, JourneyBatchInvoiceItem object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      writer.beginObject();
      writer.name("amount");
      // The amount is handed to the Money adapter even when null.
      amountAdapter.write(writer, object.amount());
      writer.endObject();
    }

  }

}
