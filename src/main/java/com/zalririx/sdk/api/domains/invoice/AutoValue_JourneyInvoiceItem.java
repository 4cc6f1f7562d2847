/*
 * Converts journey invoice items between JSON and objects for Gson. The nested adapter reads six
 * members into locals, including the start and end stations and the ticket settings as nested
 * objects, then builds AutoValue_JourneyInvoiceItem. Writing emits the six members in a fixed
 * order through adapters resolved once from the Gson instance.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.zalririx.sdk.api.domains.user.TicketSettings;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_JourneyInvoiceItem extends JourneyInvoiceItemValue {

  @SuppressWarnings("ConstantConditions")
  AutoValue_JourneyInvoiceItem(
      Money amount,
      String journeyId,
      Money journeyPrice,
      TemporalStation start,
      TemporalStation end,
      TicketSettings ticketOptions) {
    // Argument order must match the parent constructor and the call in read. amount and
    // journeyPrice are both Money, and start and end are both TemporalStation, so swapping either
    // pair would compile unnoticed.
    super(amount, journeyId, journeyPrice, start, end, ticketOptions);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<JourneyInvoiceItem> {

    private final TypeAdapter<Money> amountAdapter;
    private final TypeAdapter<String> journeyIdAdapter;
    private final TypeAdapter<Money> journeyPriceAdapter;
    private final TypeAdapter<TemporalStation> startAdapter;
    private final TypeAdapter<TemporalStation> endAdapter;
    private final TypeAdapter<TicketSettings> ticketOptionsAdapter;

    /**
     * start and end share the TemporalStation type but each gets its own lookup. The encoding of
     * TemporalStation and TicketSettings is whatever this Gson has registered for them.
     */
    public GsonTypeAdapter(Gson gson) {
      amountAdapter = gson.getAdapter(Money.class);
      journeyIdAdapter = gson.getAdapter(String.class);
      journeyPriceAdapter = gson.getAdapter(Money.class);
      startAdapter = gson.getAdapter(TemporalStation.class);
      endAdapter = gson.getAdapter(TemporalStation.class);
      ticketOptionsAdapter = gson.getAdapter(TicketSettings.class);
    }

    @Override
    public JourneyInvoiceItem read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      Money amount = null;
      String journeyId = null;
      Money journeyPrice = null;
      TemporalStation start = null;
      TemporalStation end = null;
      TicketSettings ticketOptions = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // An explicit null is consumed so member adapters only see values; a missing "end", for
        // example, yields a null end.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "amount": {
            amount = amountAdapter.read(reader);
            break;
          }
          case "journeyId": {
            journeyId = journeyIdAdapter.read(reader);
            break;
          }
          case "journeyPrice": {
            journeyPrice = journeyPriceAdapter.read(reader);
            break;
          }
          // The station adapter consumes the whole nested object, so the loop resumes at the next
          // member of this item.
          case "start": {
            start = startAdapter.read(reader);
            break;
          }
          case "end": {
            end = endAdapter.read(reader);
            break;
          }
          case "ticketOptions": {
            ticketOptions = ticketOptionsAdapter.read(reader);
            break;
          }
          // Unknown members are skipped whole, including nested objects and arrays.
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      reader.endObject();
      return new AutoValue_JourneyInvoiceItem(amount, journeyId, journeyPrice, start, end, ticketOptions);
    }

    @Override
    public void write(JsonWriter writer, JourneyInvoiceItem object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Members are written in a fixed order from amount to ticketOptions, and read accepts any
      // order, so the two stay compatible. Null values are still passed to their adapters.
      writer.beginObject();
      writer.name("amount");
      amountAdapter.write(writer, object.amount());
      writer.name("journeyId");
      journeyIdAdapter.write(writer, object.journeyId());
      writer.name("journeyPrice");
      journeyPriceAdapter.write(writer, object.journeyPrice());
      writer.name("start");
      startAdapter.write(writer, object.start());
      writer.name("end");
      endAdapter.write(writer, object.end());
      writer.name("ticketOptions");
      ticketOptionsAdapter.write(writer, object.ticketOptions());
      writer.endObject();
    }

  }

}
