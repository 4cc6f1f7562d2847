/*
 * Pairs the NovaDV ticket's user data value class with a constructor that passes first name, last
 * name and date of birth to its parent, and with a Gson TypeAdapter for that type. The NovaDV
 * ticket adapter obtains this adapter from Gson for its nested userData field. read tolerates any
 * key order, null values and unknown keys. write always emits all three keys.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("ALL")
abstract class $AutoValue_NovaDVTicketData_UserData extends BaseNovaDVUserData {

  $AutoValue_NovaDVTicketData_UserData(
      String firstName,
      String lastName,
      String dateOfBirth) {
    super(firstName, lastName, dateOfBirth);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<NovaDVTicketData.UserData> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> dateOfBirthAdapter;

    public GsonTypeAdapter(Gson gson) {
      // All three fields use Gson's String adapter, so dateOfBirth is kept as raw text and never
      // parsed as a date.
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      this.dateOfBirthAdapter = gson.getAdapter(String.class);
    }

    @Override
    public NovaDVTicketData.UserData read(JsonReader jsonReader) throws IOException {
      // A JSON null for the whole object returns null, leaving the ticket's userData null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String firstName = null;
      String lastName = null;
      String dateOfBirth = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed and that field keeps its null default.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "firstName": {
            firstName = firstNameAdapter.read(jsonReader);
            continue;
          }
          case "lastName": {
            lastName = lastNameAdapter.read(jsonReader);
            continue;
          }
          case "dateOfBirth": {
            dateOfBirth = dateOfBirthAdapter.read(jsonReader);
            continue;
          }
          // Keys other than the three known names are skipped whole.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Always returns a NovaDVTicketDataUserDataParcel; for example {"lastName":"B","x":1} gives
      // lastName B, skips x, and leaves firstName and dateOfBirth null.
      return new NovaDVTicketDataUserDataParcel(firstName, lastName, dateOfBirth);
    }

    @Override
    public void write(JsonWriter jsonWriter, NovaDVTicketData.UserData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Names are written in a fixed order that read does not depend on.
      jsonWriter.beginObject();
      jsonWriter.name("firstName");
      firstNameAdapter.write(jsonWriter, object.firstName());
      jsonWriter.name("lastName");
      lastNameAdapter.write(jsonWriter, object.lastName());
      jsonWriter.name("dateOfBirth");
      dateOfBirthAdapter.write(jsonWriter, object.dateOfBirth());
      jsonWriter.endObject();
    }
  }
}
