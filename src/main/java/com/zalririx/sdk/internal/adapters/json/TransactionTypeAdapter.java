/*
 * Reads Transaction JSON by its "type" member, giving InvoiceTransaction for INVOICE,
 * CreditBillTransaction for CREDIT_BILL and UnimplementedTransaction otherwise; with no serializer
 * here, writing a Transaction is left to Gson's other bindings.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.invoice.CreditBillTransaction;
import com.zalririx.sdk.api.domains.invoice.InvoiceTransaction;
import com.zalririx.sdk.api.domains.invoice.Transaction;
import com.zalririx.sdk.api.domains.invoice.UnimplementedTransaction;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TransactionTypeAdapter implements JsonDeserializer<Transaction> {

    @Override
    public Transaction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement type = json.getAsJsonObject().get("type");
        // A missing "type" throws; a non-object element fails earlier in getAsJsonObject with
        // IllegalStateException.
        if (type == null) {
            throw new JsonParseException("'type' not found in Transaction JSON");
        }
        Transaction.Type type2 = context.<Transaction.Type>deserialize(type, Transaction.Type.class);
        // Gson gives null for a name matching no constant, e.g. "type":"REFUND", and it is mapped
        // to UNKNOWN here so parsing continues.
        if (type2 == null) {
            type2 = Transaction.Type.UNKNOWN;
        }
        switch (type2) {
            case INVOICE:
                return context.<Transaction>deserialize(json, InvoiceTransaction.class);

            case CREDIT_BILL:
                return context.<Transaction>deserialize(json, CreditBillTransaction.class);

            case UNKNOWN:
            default:
                return context.<Transaction>deserialize(json, UnimplementedTransaction.class);
        }
    }
}
