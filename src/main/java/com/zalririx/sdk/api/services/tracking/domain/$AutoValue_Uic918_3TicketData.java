/*
 * Holds the base for the Uic918_3TicketData value type and a Gson TypeAdapter that maps its four
 * fields to a JSON object and back. The adapter fetches one delegate per field in its constructor.
 * write emits type, data, userData and checkinStationName in that order, and read gathers members
 * in any order before building a Uic918_3TicketDataParcel. The nested userData goes through
 * whatever adapter Gson resolves for UserData.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_Uic918_3TicketData extends BaseUic918_3TicketData {

  $AutoValue_Uic918_3TicketData(
      Type type,
      String data,
      UserData userData,
      String checkInStationName) {
    super(type, data, userData, checkInStationName);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Uic918_3TicketData> {
    private final TypeAdapter<Type> typeAdapter;
    private final TypeAdapter<String> dataAdapter;
    private final TypeAdapter<UserData> userDataAdapter;
    private final TypeAdapter<String> checkInStationNameAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(Type.class);
      this.dataAdapter = gson.getAdapter(String.class);
      this.userDataAdapter = gson.getAdapter(UserData.class);
      this.checkInStationNameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Uic918_3TicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("data");
      dataAdapter.write(jsonWriter, object.data());
      jsonWriter.name("userData");
      userDataAdapter.write(jsonWriter, object.userData());
      // The JSON key is spelled checkinStationName with a lower-case i, unlike the Java accessor;
      // read matches the same spelling, so the two strings must change together.
      jsonWriter.name("checkinStationName");
      checkInStationNameAdapter.write(jsonWriter, object.checkInStationName());
      jsonWriter.endObject();
    }

    @Override
    public Uic918_3TicketData read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Type type = null;
      String data = null;
      UserData userData = null;
      String checkInStationName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null members are consumed and skipped, so the matching field stays null, just as it does
        // when the member is absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
            break;
          }
          case "data": {
            data = dataAdapter.read(jsonReader);
            break;
          }
          case "userData": {
            userData = userDataAdapter.read(jsonReader);
            break;
          }
          case "checkinStationName": {
            checkInStationName = checkInStationNameAdapter.read(jsonReader);
            break;
          }
          // Unrecognised members are skipped whole, nested values included.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Any of the four values may be null here when the JSON lacked it; this adapter does no
      // presence check of its own.
      return new Uic918_3TicketDataParcel(
          type,
          data,
          userData,
          checkInStationName);
    }
  }
}
