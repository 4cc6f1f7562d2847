/*
 * Deserializes polymorphic invoice items. It reads the object's "type" member and hands the whole
 * JSON object back to the context as the matching concrete InvoiceItem class.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.invoice.InvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyBatchInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyCorrectionInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.JourneyInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.UnimplementedInvoiceItem;
import com.zalririx.sdk.api.domains.invoice.VoucherInvoiceItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class InvoiceItemTypeAdapter implements JsonDeserializer<InvoiceItem> {
    @Override
    public InvoiceItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element must be a JSON object, because getAsJsonObject throws for arrays, primitives
        // and JSON null.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("type");
        if (typeElement == null) {
            throw new JsonParseException("'type' not found in InvoiceItem JSON");
        }
        // Decoding the type through the context applies whatever adapter is registered for
        // InvoiceItem.Type. A type that decodes to null is treated as UNKNOWN.
        InvoiceItem.Type type = context.deserialize(typeElement, InvoiceItem.Type.class);
        type = type != null ? type : InvoiceItem.Type.UNKNOWN;
        // UNKNOWN, and any constant without its own case, falls back to UnimplementedInvoiceItem,
        // so an unrecognised type still yields an item instead of an error. For example, a type
        // resolving to VOUCHER yields VoucherInvoiceItem.
        switch (type) {
            case UNKNOWN: return context.deserialize(json, UnimplementedInvoiceItem.class);
            case JOURNEY: return context.deserialize(json, JourneyInvoiceItem.class);
            case JOURNEY_BATCH: return context.deserialize(json, JourneyBatchInvoiceItem.class);
            case JOURNEY_CORRECTION: return context.deserialize(json, JourneyCorrectionInvoiceItem.class);
            case VOUCHER: return context.deserialize(json, VoucherInvoiceItem.class);
            default: return context.deserialize(json, UnimplementedInvoiceItem.class);
        }
    }
}
