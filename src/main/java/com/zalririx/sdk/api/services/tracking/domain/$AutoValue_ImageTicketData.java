/*
 * Gives the image ticket value class a constructor that passes its five fields to the parent, and
 * a Gson TypeAdapter that maps it to and from a JSON object. read collects fields by key in any
 * order and then builds a ParcelableImageTicketData. write emits all five keys in a fixed order.
 * The station name uses the key checkinStationName, with a lowercase i, in both directions.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("ALL")
abstract class $AutoValue_ImageTicketData extends ImageTicketDataValue {

  $AutoValue_ImageTicketData(
      TicketData.Type type,
      String mimeType,
      String data,
      ImageTicketData.UserData userData,
      String checkInStationName) {
    super(type, mimeType, data, userData, checkInStationName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ImageTicketData> {
    private final TypeAdapter<TicketData.Type> typeAdapter;
    private final TypeAdapter<String> mimeTypeAdapter;
    private final TypeAdapter<String> dataAdapter;
    private final TypeAdapter<ImageTicketData.UserData> userDataAdapter;
    private final TypeAdapter<String> checkInStationNameAdapter;

    /**
     * The three string fields share Gson's String adapter. The other two fields get Gson's
     * adapters for their own types, so the nested userData object is parsed by whatever adapter
     * Gson holds for ImageTicketData.UserData.
     */
    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(TicketData.Type.class);
      this.mimeTypeAdapter = gson.getAdapter(String.class);
      this.dataAdapter = gson.getAdapter(String.class);
      this.userDataAdapter = gson.getAdapter(ImageTicketData.UserData.class);
      this.checkInStationNameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public ImageTicketData read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the whole object yields a null ticket rather than an error.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      TicketData.Type type = null;
      String mimeType = null;
      String data = null;
      ImageTicketData.UserData userData = null;
      String checkInStationName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A key whose value is null is consumed and skipped, so that field stays null exactly as
        // if the key were absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "mimeType": {
            mimeType = mimeTypeAdapter.read(jsonReader);
            continue;
          }
          case "data": {
            data = dataAdapter.read(jsonReader);
            continue;
          }
          case "userData": {
            userData = userDataAdapter.read(jsonReader);
            continue;
          }
          // The JSON key spells checkin with a lowercase i while the field is checkInStationName;
          // changing the key on only one side breaks round-tripping.
          case "checkinStationName": {
            checkInStationName = checkInStationNameAdapter.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped with all their nested content, so extra fields in the payload
          // do not fail parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Deserialized tickets are always ParcelableImageTicketData instances, and any key never
      // seen leaves a null argument.
      return new ParcelableImageTicketData(
          type,
          mimeType,
          data,
          userData,
          checkInStationName);
    }

    @Override
    public void write(JsonWriter jsonWriter, ImageTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All five names are written on every call, even when a getter returns null; the field
      // adapter decides how such a value appears.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("mimeType");
      mimeTypeAdapter.write(jsonWriter, object.mimeType());
      jsonWriter.name("data");
      dataAdapter.write(jsonWriter, object.data());
      jsonWriter.name("userData");
      userDataAdapter.write(jsonWriter, object.userData());
      jsonWriter.name("checkinStationName");
      checkInStationNameAdapter.write(jsonWriter, object.checkInStationName());
      jsonWriter.endObject();
    }
  }
}
