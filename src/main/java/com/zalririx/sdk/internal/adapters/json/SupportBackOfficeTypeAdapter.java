/*
 * Reads a SupportBackOffice from its "type" field and builds a ZendeskSupportBackOffice for
 * ZENDESK. There is no fallback class, so an unrecognised or unhandled type yields null.
 * Serializing writes the object through the context and then sets dispatchKey explicitly for
 * Zendesk objects.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.lab.SupportBackOffice;
import com.zalririx.sdk.api.domains.lab.ZendeskSupportBackOffice;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SupportBackOfficeTypeAdapter
    implements JsonDeserializer<SupportBackOffice>, JsonSerializer<SupportBackOffice> {

  public SupportBackOfficeTypeAdapter() {}

  @Override
  public SupportBackOffice deserialize(
      JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    final JsonObject rootObject = json.getAsJsonObject();
    final JsonElement typeElement = rootObject.get("type");
    if (typeElement == null) {
      throw new JsonParseException("'type' not found in SupportBackOffice JSON");
    }
    SupportBackOffice.Type type = context.deserialize(typeElement, SupportBackOffice.Type.class);
    // A type string the enum lacks gives null here, so the caller gets no SupportBackOffice at all
    // rather than an exception.
    if (type == null) {
      return null;
    }
    switch (type) {
      case ZENDESK:
        return context.deserialize(json, ZendeskSupportBackOffice.class);
      // Any Type constant other than ZENDESK also returns null.
      default:
        return null;
    }
  }

  @Override
  public JsonElement serialize(
      SupportBackOffice src, Type typeOfSrc, JsonSerializationContext context) {
    final JsonElement element = context.serialize(src);
    if (element instanceof JsonObject) {
      JsonObject rootObject = (JsonObject) element;

      // dispatchKey is added or replaced after the context has written the object, so it is in the
      // JSON even if the default mapping left it out.
      if (src instanceof ZendeskSupportBackOffice) {
        final ZendeskSupportBackOffice backofficeZendesk = (ZendeskSupportBackOffice) src;
        final JsonElement dispatchKey = context.serialize(backofficeZendesk.dispatchKey());
        rootObject.add("dispatchKey", dispatchKey);
      }
    }
    return element;
  }
}
