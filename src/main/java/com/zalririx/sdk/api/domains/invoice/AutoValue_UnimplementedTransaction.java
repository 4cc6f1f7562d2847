/*
 * Converts a transaction whose kind is not modelled to and from a JSON object with Gson, and
 * provides the concrete value class that the reader builds. The adapter looks up one delegate
 * adapter per field when it is created. Read walks the object's keys, fills local variables and
 * passes them to the constructor, while write emits the same ten keys in a fixed order. The type
 * key is neither read nor written, because the parent type always reports the kind as unknown.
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

/**
 * The AutoValue implementation of {@link UnimplementedTransaction}.
 *
 * <p>Instantiation is performed through constructors, for which each argument maps to an input
 * property.
 */
final class AutoValue_UnimplementedTransaction extends AbstractUnimplementedTransaction {

  /**
   * Passes the ten values straight to the parent constructor in the same order; any checks on them
   * happen there.
   */
  AutoValue_UnimplementedTransaction(
      String id,
      String externalId,
      String userId,
      String currency,
      Money amount,
      String community,
      Instant createdAt,
      Instant openedAt,
      Instant settledAt,
      Status status) {
    super(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status);
  }

  /**
   * Keeps only the final delegate adapters as state, so one instance serves any number of reads
   * and writes.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<UnimplementedTransaction> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> externalIdAdapter;
    private final TypeAdapter<String> userIdAdapter;
    private final TypeAdapter<String> currencyAdapter;
    private final TypeAdapter<Money> amountAdapter;
    private final TypeAdapter<String> communityAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<Instant> openedAtAdapter;
    private final TypeAdapter<Instant> settledAtAdapter;
    private final TypeAdapter<Status> statusAdapter;

    /**
     * Each of the four String fields gets its own lookup of the String adapter. Amount, the
     * instants and status resolve through whatever adapters the given Gson has for those types.
     */
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.externalIdAdapter = gson.getAdapter(String.class);
      this.userIdAdapter = gson.getAdapter(String.class);
      this.currencyAdapter = gson.getAdapter(String.class);
      this.amountAdapter = gson.getAdapter(Money.class);
      this.communityAdapter = gson.getAdapter(String.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.openedAtAdapter = gson.getAdapter(Instant.class);
      this.settledAtAdapter = gson.getAdapter(Instant.class);
      this.statusAdapter = gson.getAdapter(Status.class);
    }

    @Override
    public UnimplementedTransaction read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object yields a null transaction rather than an exception.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // A field whose key is absent from the input stays null and reaches the constructor that
      // way.
      String id = null;
      String externalId = null;
      String userId = null;
      String currency = null;
      Money amount = null;
      String community = null;
      Instant createdAt = null;
      Instant openedAt = null;
      Instant settledAt = null;
      Status status = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null value is consumed and skipped, so an openedAt key holding null leaves
        // openedAt null, just as a missing key would.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Key matching is exact and case-sensitive; if a key repeats, the later value overwrites
        // the earlier one.
        switch (_name) {
          case "id": {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "externalId": {
            externalId = externalIdAdapter.read(jsonReader);
            break;
          }
          case "userId": {
            userId = userIdAdapter.read(jsonReader);
            break;
          }
          case "currency": {
            currency = currencyAdapter.read(jsonReader);
            break;
          }
          case "amount": {
            amount = amountAdapter.read(jsonReader);
            break;
          }
          case "community": {
            community = communityAdapter.read(jsonReader);
            break;
          }
          case "createdAt": {
            createdAt = createdAtAdapter.read(jsonReader);
            break;
          }
          case "openedAt": {
            openedAt = openedAtAdapter.read(jsonReader);
            break;
          }
          case "settledAt": {
            settledAt = settledAtAdapter.read(jsonReader);
            break;
          }
          case "status": {
            status = statusAdapter.read(jsonReader);
            break;
          }
          // Unknown keys, including type, are skipped whole, with nested objects and arrays, so
          // extra fields do not stop parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Closing the object before building leaves the reader positioned after this object for
      // whatever encloses it.
      jsonReader.endObject();
      return new AutoValue_UnimplementedTransaction(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status);
    }

    @Override
    public void write(JsonWriter jsonWriter, UnimplementedTransaction object) throws IOException {
      // A null transaction is written as JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Each accessor's value, null included, is handed to its delegate adapter, and the output
      // never contains a type key.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("externalId");
      externalIdAdapter.write(jsonWriter, object.externalId());
      jsonWriter.name("userId");
      userIdAdapter.write(jsonWriter, object.userId());
      jsonWriter.name("currency");
      currencyAdapter.write(jsonWriter, object.currency());
      jsonWriter.name("amount");
      amountAdapter.write(jsonWriter, object.amount());
      jsonWriter.name("community");
      communityAdapter.write(jsonWriter, object.community());
      jsonWriter.name("createdAt");
      createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("openedAt");
      openedAtAdapter.write(jsonWriter, object.openedAt());
      jsonWriter.name("settledAt");
      settledAtAdapter.write(jsonWriter, object.settledAt());
      jsonWriter.name("status");
      statusAdapter.write(jsonWriter, object.status());
      jsonWriter.endObject();
    }
  }

}
