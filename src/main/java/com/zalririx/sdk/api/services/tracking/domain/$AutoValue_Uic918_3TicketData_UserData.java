/*
 * Holds the base for Uic918_3TicketData.UserData and a Gson TypeAdapter that turns its three
 * strings, firstName, lastName and dateOfBirth, into a JSON object and back. The constructor
 * passes the values to BaseUic918_3UserData unchanged. write emits all three names in a fixed
 * order, while read accepts them in any order. read treats JSON nulls and missing names alike as
 * null, skips unknown names, and returns a Uic918_3UserDataParcel.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_Uic918_3TicketData_UserData extends BaseUic918_3UserData {

  $AutoValue_Uic918_3TicketData_UserData(
      String firstName,
      String lastName,
      String dateOfBirth) {
    super(firstName, lastName, dateOfBirth);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Uic918_3TicketData.UserData> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> dateOfBirthAdapter;
    public GsonTypeAdapter(Gson gson) {
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      // dateOfBirth is read and written as a plain string, so its format passes through as
      // received and is never parsed here.
      this.dateOfBirthAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Uic918_3TicketData.UserData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("firstName");
      firstNameAdapter.write(jsonWriter, object.firstName());
      jsonWriter.name("lastName");
      lastNameAdapter.write(jsonWriter, object.lastName());
      jsonWriter.name("dateOfBirth");
      dateOfBirthAdapter.write(jsonWriter, object.dateOfBirth());
      jsonWriter.endObject();
    }

    @Override
    public Uic918_3TicketData.UserData read(JsonReader jsonReader) throws IOException {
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
        // Consuming the null token before the switch keeps the reader in step with the stream; the
        // field simply stays null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "firstName": {
            firstName = firstNameAdapter.read(jsonReader);
            break;
          }
          case "lastName": {
            lastName = lastNameAdapter.read(jsonReader);
            break;
          }
          case "dateOfBirth": {
            dateOfBirth = dateOfBirthAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Duplicate names resolve to the last value read, since each case overwrites its local.
      return new Uic918_3UserDataParcel(
          firstName,
          lastName,
          dateOfBirth);
    }
  }
}
