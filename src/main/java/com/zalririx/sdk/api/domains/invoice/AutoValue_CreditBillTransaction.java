/*
 * Converts credit bill transactions between JSON and objects for Gson. The nested GsonTypeAdapter
 * reads a JSON object member by member into locals, then builds AutoValue_CreditBillTransaction
 * with one constructor call that passes all thirteen values up to its parent. Writing goes the
 * other way and emits the thirteen members in a fixed order. Both directions use per-field
 * adapters that are fetched once from the Gson instance when the adapter is constructed.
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
 * Concrete type that read creates; it keeps no state of its own and passes every value to
 * AbstractCreditBillTransaction.
 */
final class AutoValue_CreditBillTransaction extends AbstractCreditBillTransaction {

  @SuppressWarnings("ConstantConditions")
  AutoValue_CreditBillTransaction(
      String id,
      String externalId,
      String userId,
      String currency,
      Money amount,
      String community,
      Instant createdAt,
      Instant openedAt,
      Instant settledAt,
      Transaction.Status status,
      String comment,
      String createdBy,
      String invoiceId) {
    // Argument order must match the parent constructor and the call at the end of read. Most
    // parameters are Strings, so a swap would still compile and quietly put values in the wrong
    // fields.
    super(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status, comment, createdBy, invoiceId);
  }

  /**
   * Maps CreditBillTransaction to and from a JSON object. The read method always returns this
   * file's concrete type, while write takes any CreditBillTransaction and uses only its accessors.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<CreditBillTransaction> {

    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> externalIdAdapter;
    private final TypeAdapter<String> userIdAdapter;
    private final TypeAdapter<String> currencyAdapter;
    private final TypeAdapter<Money> amountAdapter;
    private final TypeAdapter<String> communityAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<Instant> openedAtAdapter;
    private final TypeAdapter<Instant> settledAtAdapter;
    private final TypeAdapter<Transaction.Status> statusAdapter;
    private final TypeAdapter<String> commentAdapter;
    private final TypeAdapter<String> createdByAdapter;
    private final TypeAdapter<String> invoiceIdAdapter;

    /**
     * Resolves one adapter per field up front so read and write do no lookups per call; the Gson
     * passed in decides how Money, Instant and Transaction.Status are encoded.
     */
    public GsonTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(String.class);
      externalIdAdapter = gson.getAdapter(String.class);
      userIdAdapter = gson.getAdapter(String.class);
      currencyAdapter = gson.getAdapter(String.class);
      amountAdapter = gson.getAdapter(Money.class);
      communityAdapter = gson.getAdapter(String.class);
      createdAtAdapter = gson.getAdapter(Instant.class);
      openedAtAdapter = gson.getAdapter(Instant.class);
      settledAtAdapter = gson.getAdapter(Instant.class);
      statusAdapter = gson.getAdapter(Transaction.Status.class);
      commentAdapter = gson.getAdapter(String.class);
      createdByAdapter = gson.getAdapter(String.class);
      invoiceIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public CreditBillTransaction read(JsonReader reader) throws IOException {
      // A bare JSON null stands for a missing transaction and is consumed so the reader moves past
      // it.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      // Any token other than null or an object, such as a string or an array, makes beginObject
      // throw.
      reader.beginObject();
      String id = null;
      String externalId = null;
      String userId = null;
      String currency = null;
      Money amount = null;
      String community = null;
      Instant createdAt = null;
      Instant openedAt = null;
      Instant settledAt = null;
      Transaction.Status status = null;
      String comment = null;
      String createdBy = null;
      String invoiceId = null;
      // Members may come in any order, and a repeated name overwrites the earlier value:
      // {"id":"a","amount":null,"note":1,"id":"b"} ends with id "b", amount null, note ignored and
      // every other field null.
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // An explicit null is consumed and the field keeps its null, so member adapters are only
        // ever handed non-null values.
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = idAdapter.read(reader);
            break;
          }
          case "externalId": {
            externalId = externalIdAdapter.read(reader);
            break;
          }
          case "userId": {
            userId = userIdAdapter.read(reader);
            break;
          }
          case "currency": {
            currency = currencyAdapter.read(reader);
            break;
          }
          case "amount": {
            amount = amountAdapter.read(reader);
            break;
          }
          case "community": {
            community = communityAdapter.read(reader);
            break;
          }
          case "createdAt": {
            createdAt = createdAtAdapter.read(reader);
            break;
          }
          case "openedAt": {
            openedAt = openedAtAdapter.read(reader);
            break;
          }
          case "settledAt": {
            settledAt = settledAtAdapter.read(reader);
            break;
          }
          case "status": {
            status = statusAdapter.read(reader);
            break;
          }
          case "comment": {
            comment = commentAdapter.read(reader);
            break;
          }
          case "createdBy": {
            createdBy = createdByAdapter.read(reader);
            break;
          }
          case "invoiceId": {
            invoiceId = invoiceIdAdapter.read(reader);
            break;
          }
          // Unrecognised members are skipped whole, nested objects and arrays included, so extra
          // fields do not stop parsing.
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      // Consumes the closing brace so an enclosing reader continues at the next token.
      reader.endObject();
      return new AutoValue_CreditBillTransaction(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status, comment, createdBy, invoiceId);
    }

    @Override
    public void write(JsonWriter writer, CreditBillTransaction object) throws IOException {
      if (object == null) {
        writer.nullValue();
        return;
      }
      // Every name is written in a fixed order whatever its value. A null field is still passed to
      // its adapter, so whether it shows as null or is dropped depends on that adapter and the
      // writer's settings.
      writer.beginObject();
      writer.name("id");
      idAdapter.write(writer, object.id());
      writer.name("externalId");
      externalIdAdapter.write(writer, object.externalId());
      writer.name("userId");
      userIdAdapter.write(writer, object.userId());
      writer.name("currency");
      currencyAdapter.write(writer, object.currency());
      writer.name("amount");
      amountAdapter.write(writer, object.amount());
      writer.name("community");
      communityAdapter.write(writer, object.community());
      writer.name("createdAt");
      createdAtAdapter.write(writer, object.createdAt());
      writer.name("openedAt");
      openedAtAdapter.write(writer, object.openedAt());
      writer.name("settledAt");
      settledAtAdapter.write(writer, object.settledAt());
      writer.name("status");
      statusAdapter.write(writer, object.status());
      writer.name("comment");
      commentAdapter.write(writer, object.comment());
      writer.name("createdBy");
      createdByAdapter.write(writer, object.createdBy());
      writer.name("invoiceId");
      invoiceIdAdapter.write(writer, object.invoiceId());
      writer.endObject();
    }

  }

}
