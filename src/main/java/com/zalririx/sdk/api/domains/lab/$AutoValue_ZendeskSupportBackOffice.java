/*
 * Serializes ZendeskSupportBackOffice as a two-member JSON object, type and dispatchKey, and reads
 * it back into a ZendeskSupportBackOfficeImpl. It follows the same pattern as the experiment
 * adapter: null in gives null out, null members and unknown names are skipped, and values are
 * gathered first and checked only when the object is built. The constructor only forwards both
 * values to ZendeskSupportBackOfficeBase.
 */
package com.zalririx.sdk.api.domains.lab;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_ZendeskSupportBackOffice extends ZendeskSupportBackOfficeBase {

  $AutoValue_ZendeskSupportBackOffice(
      SupportBackOffice.Type type,
      String dispatchKey) {
    super(type, dispatchKey);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ZendeskSupportBackOffice> {
    private final TypeAdapter<SupportBackOffice.Type> typeAdapter;
    private final TypeAdapter<String> dispatchKeyAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(SupportBackOffice.Type.class);
      this.dispatchKeyAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter writer, ZendeskSupportBackOffice instance) throws IOException {
      if (instance == null) {
        writer.nullValue();
        return;
      }
      writer.beginObject();
      writer.name("type");
      typeAdapter.write(writer, instance.type());
      writer.name("dispatchKey");
      dispatchKeyAdapter.write(writer, instance.dispatchKey());
      writer.endObject();
    }

    @Override
    public ZendeskSupportBackOffice read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      reader.beginObject();
      SupportBackOffice.Type type = null;
      String dispatchKey = null;
      while (reader.hasNext()) {
        String _name = reader.nextName();
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
          continue;
        }
        switch (_name) {
          case "type":
          {
            // The enum comes from Gson's adapter for SupportBackOffice.Type, which maps the JSON
            // string zendesk to ZENDESK through its SerializedName.
            type = typeAdapter.read(reader);
            break;
          }
          case "dispatchKey":
          {
            dispatchKey = dispatchKeyAdapter.read(reader);
            break;
          }
          default:
          {
            reader.skipValue();
            break;
          }
        }
      }
      reader.endObject();
      // Both members are required: if either was absent or null, ZendeskSupportBackOfficeBase
      // throws NullPointerException, so read fails instead of returning a partial object.
      return new ZendeskSupportBackOfficeImpl(
          type,
          dispatchKey);
    }
  }
}
