/*
 * Converts journey correction invoice items, an amount plus a correction time, between JSON and
 * objects for Gson. The nested adapter reads "amount" and "correctedAt" in any order through
 * adapters resolved once from Gson, skips other members and builds
 * AutoValue_JourneyCorrectionInvoiceItem. Writing emits the two members in a fixed order.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_JourneyCorrectionInvoiceItem extends JourneyCorrectionInvoiceItemValue {

  @SuppressWarnings("ConstantConditions")
  AutoValue_JourneyCorrectionInvoiceItem(
      Money amount,
      Instant correctedAt) {
    // Argument order must match the parent constructor and the call in read.
    super(amount, correctedAt);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<JourneyCorrectionInvoiceItem> {

    private final TypeAdapter<Money> amountAdapter;
    private final TypeAdapter<Instant> correctedAtAdapter;

    /**
     * The Gson passed in decides how Money and Instant values are encoded.
     */
    public GsonTypeAdapter(Gson gson) {
      amountAdapter = gson.getAdapter(Money.class);
      correctedAtAdapter = gson.getAdapter(Instant.class);
    }

    @Override
    public JourneyCorrectionInvoiceItem read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      Money amount = null;
      Instant correctedAt = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // An explicit null is consumed and the field stays null, the same result as a missing
        // member; a repeated name keeps its last value.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "amount": {
            amount = amountAdapter.read(reader);
            break;
          }
          case "correctedAt": {
            correctedAt = correctedAtAdapter.read(reader);
            break;
          }
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      reader.endObject();
      return new AutoValue_JourneyCorrectionInvoiceItem(amount, correctedAt);
    }

    @Override
    public void write(JsonWriter writer, JourneyCorrectionInvoiceItem object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Both names are always written, and a null value is still passed to its adapter.
      writer.beginObject();
      writer.name("amount");
      amountAdapter.write(writer, object.amount());
      writer.name("correctedAt");
      correctedAtAdapter.write(writer, object.correctedAt());
      writer.endObject();
    }

  }

}
