/*
 * Supplies the NovaDV ticket value class with a constructor that passes its six fields to the
 * parent, and a Gson TypeAdapter that converts it to and from a JSON object. read accepts keys in
 * any order, skips null values and unknown keys, and builds a ParcelableNovaDVTicketData. write
 * emits all six keys in declaration order. The nested userData object goes through Gson's adapter
 * for NovaDVTicketData.UserData, and the station name uses the key checkinStationName.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("ALL")
abstract class $AutoValue_NovaDVTicketData extends BaseNovaDVTicketData {

  $AutoValue_NovaDVTicketData(
      TicketData.Type type,
      String data,
      NovaDVTicketData.UserData userData,
      String fqCode,
      String checkInStationName,
      String novaTicketId) {
    super(type, data, userData, fqCode, checkInStationName, novaTicketId);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<NovaDVTicketData> {
    private final TypeAdapter<TicketData.Type> typeAdapter;
    private final TypeAdapter<String> dataAdapter;
    private final TypeAdapter<NovaDVTicketData.UserData> userDataAdapter;

    private final TypeAdapter<String> fqCodeAdapter;

    private final TypeAdapter<String> checkInStationNameAdapter;
    private final TypeAdapter<String> novaTicketIdAdapter;

    /**
     * The four string fields share Gson's String adapter. userData is obtained from Gson so the
     * nested object is handled by whatever adapter Gson holds for that type.
     */
    public GsonTypeAdapter(Gson gson) {
      this.typeAdapter = gson.getAdapter(TicketData.Type.class);
      this.dataAdapter = gson.getAdapter(String.class);
      this.userDataAdapter = gson.getAdapter(NovaDVTicketData.UserData.class);
      this.fqCodeAdapter = gson.getAdapter(String.class);
      this.checkInStationNameAdapter = gson.getAdapter(String.class);
      this.novaTicketIdAdapter = gson.getAdapter(String.class);
    }

    @Override
    public NovaDVTicketData read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null returns null without reading anything further.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      TicketData.Type type = null;
      String data = null;
      NovaDVTicketData.UserData userData = null;
      String fqCode = null;
      String checkInStationName = null;
      String novaTicketId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value leaves that field null and moves on to the next key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            type = typeAdapter.read(jsonReader);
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
          case "fqCode": {
            fqCode = fqCodeAdapter.read(jsonReader);
            continue;
          }
          // The key is checkinStationName with a lowercase i, unlike the field name; read and
          // write must keep the same spelling.
          case "checkinStationName": {
            checkInStationName = checkInStationNameAdapter.read(jsonReader);
            continue;
          }
          case "novaTicketId": {
            novaTicketId = novaTicketIdAdapter.read(jsonReader);
            continue;
          }
          // Unknown keys are skipped together with any nested content.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Missing keys give null arguments; for example, an object holding only type and
      // novaTicketId yields null data, userData, fqCode and checkInStationName.
      return new ParcelableNovaDVTicketData(
          type,
          data,
          userData,
          fqCode,
          checkInStationName,
          novaTicketId);
    }

    @Override
    public void write(JsonWriter jsonWriter, NovaDVTicketData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // This order is only the output order; read accepts the keys in any order.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("data");
      dataAdapter.write(jsonWriter, object.data());
      jsonWriter.name("userData");
      userDataAdapter.write(jsonWriter, object.userData());
      jsonWriter.name("fqCode");
      fqCodeAdapter.write(jsonWriter, object.fqCode());
      jsonWriter.name("checkinStationName");
      checkInStationNameAdapter.write(jsonWriter, object.checkInStationName());
      jsonWriter.name("novaTicketId");
      novaTicketIdAdapter.write(jsonWriter, object.novaTicketId());
      jsonWriter.endObject();
    }
  }
}
