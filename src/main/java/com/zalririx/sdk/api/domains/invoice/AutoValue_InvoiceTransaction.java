/*
 * Converts invoice transactions between JSON and objects for Gson. The nested GsonTypeAdapter
 * gathers ten scalar fields and a list of InvoiceItem from a JSON object, then builds
 * AutoValue_InvoiceTransaction in one constructor call. Writing emits the same eleven members in a
 * fixed order. Each per-field adapter, including the list adapter, is obtained once from the Gson
 * instance.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.Money;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Concrete type produced by read; it holds nothing beyond what it passes to
 * InvoiceTransactionValue.
 */
final class AutoValue_InvoiceTransaction extends InvoiceTransactionValue {

  @SuppressWarnings("ConstantConditions")
  AutoValue_InvoiceTransaction(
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
      List<InvoiceItem> items) {
    // Argument order must match both the parent constructor and the call in read, since
    // neighbouring String parameters would swap without a compile error.
    super(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status, items);
  }

  /**
   * Maps InvoiceTransaction to and from a JSON object; write relies only on the accessors, so it
   * also accepts other InvoiceTransaction implementations.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<InvoiceTransaction> {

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
    private final TypeAdapter<List<InvoiceItem>> itemsAdapter;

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
      // getParameterized builds the List<InvoiceItem> type at runtime, and getAdapter returns a
      // wildcard-typed adapter, which makes the cast necessary. How each element is decoded is
      // decided by the adapter this Gson has for InvoiceItem.
      itemsAdapter = (TypeAdapter<List<InvoiceItem>>) gson.getAdapter(TypeToken.getParameterized(List.class, InvoiceItem.class));
    }

    @Override
    public InvoiceTransaction read(JsonReader reader) throws IOException {
      // A bare JSON null yields a null transaction after the token is consumed.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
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
      List<InvoiceItem> items = null;
      // Order of members does not matter and a repeated name keeps its last value; unknown members
      // are skipped whole.
      while (reader.hasNext()) {
        String _name = reader.nextName();
        // An explicit null leaves the field null, so "items":null and a missing "items" both give
        // null, while "items":[] gives an empty list.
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
          // The list adapter reads the whole JSON array, so the reader is positioned after the
          // closing bracket when this case ends.
          case "items": {
            items = itemsAdapter.read(reader);
            break;
          }
          default: {
            reader.skipValue();
            break;
          }
        }
      }
      // Consumes the closing brace so the reader is left positioned after this object.
      reader.endObject();
      return new AutoValue_InvoiceTransaction(id, externalId, userId, currency, amount, community, createdAt, openedAt, settledAt, status, items);
    }

    @Override
    public void write(JsonWriter writer, InvoiceTransaction object) throws IOException {
      // A null transaction is written as JSON null, which read turns back into null.
      if (object == null) {
        writer.nullValue();
        return;
      }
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
      // The items list is written last and is passed to the list adapter even when null, so its
      // output then depends on that adapter and the writer's settings.
      writer.name("items");
      itemsAdapter.write(writer, object.items());
      writer.endObject();
    }

  }

}
