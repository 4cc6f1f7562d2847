/*
 * Reads and writes a voucher invoice item as a JSON object with the keys amount, voucherId and
 * campaignId, and supplies the concrete class that the reader builds. The delegate adapters are
 * fetched once from the Gson instance. Read collects the three values before calling the
 * constructor with them.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The AutoValue implementation of {@link VoucherInvoiceItem}.
 *
 * <p>Instantiation is performed through constructors, for which each argument maps to an input
 * property.
 */
final class AutoValue_VoucherInvoiceItem extends AbstractVoucherInvoiceItem {

  AutoValue_VoucherInvoiceItem(
      Money amount,
      String voucherId,
      String campaignId) {
    super(amount, voucherId, campaignId);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<VoucherInvoiceItem> {
    private final TypeAdapter<Money> amountAdapter;
    private final TypeAdapter<String> voucherIdAdapter;
    private final TypeAdapter<String> campaignIdAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.amountAdapter = gson.getAdapter(Money.class);
      this.voucherIdAdapter = gson.getAdapter(String.class);
      this.campaignIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public VoucherInvoiceItem read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object gives a null item.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Money amount = null;
      String voucherId = null;
      String campaignId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is skipped and leaves that field null, as an absent key does. Any other
        // key, including type, is skipped whole, and a repeated key keeps its last value.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "amount": {
            amount = amountAdapter.read(jsonReader);
            break;
          }
          case "voucherId": {
            voucherId = voucherIdAdapter.read(jsonReader);
            break;
          }
          case "campaignId": {
            campaignId = campaignIdAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_VoucherInvoiceItem(amount, voucherId, campaignId);
    }

    @Override
    public void write(JsonWriter jsonWriter, VoucherInvoiceItem object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Writes amount, voucherId and campaignId in that order and never writes a type key.
      jsonWriter.beginObject();
      jsonWriter.name("amount");
      amountAdapter.write(jsonWriter, object.amount());
      jsonWriter.name("voucherId");
      voucherIdAdapter.write(jsonWriter, object.voucherId());
      jsonWriter.name("campaignId");
      campaignIdAdapter.write(jsonWriter, object.campaignId());
      jsonWriter.endObject();
    }
  }

}
