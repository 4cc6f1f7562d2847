/*
 * Pairs the image ticket's user data value class with a constructor that passes first name, last
 * name and date of birth to its parent, and with a Gson TypeAdapter for that type. The image
 * ticket adapter reads and writes its userData field through the adapter Gson holds for this type.
 * Keys may come in any order, and the output always has all three keys.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("ALL")
abstract class $AutoValue_ImageTicketData_UserData extends BaseImageUserData {

  $AutoValue_ImageTicketData_UserData(
      String firstName,
      String lastName,
      String dateOfBirth) {
    super(firstName, lastName, dateOfBirth);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ImageTicketData.UserData> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> dateOfBirthAdapter;

    /**
     * All three fields use Gson's String adapter, so dateOfBirth stays raw text with no date
     * parsing or validation.
     */
    public GsonTypeAdapter(Gson gson) {
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      this.dateOfBirthAdapter = gson.getAdapter(String.class);
    }

    @Override
    public ImageTicketData.UserData read(JsonReader jsonReader) throws IOException {
      // A JSON null for the whole user data object returns null, which leaves the ticket's
      // userData null.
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
        // A null value is consumed and that field stays null.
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
          // Any key other than the three known names is skipped with its whole value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Always returns a ParcelableImageUserData; for example {"firstName":"A"} gives firstName A
      // with null lastName and dateOfBirth.
      return new ParcelableImageUserData(firstName, lastName, dateOfBirth);
    }

    @Override
    public void write(JsonWriter jsonWriter, ImageTicketData.UserData object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Names are written in a fixed order, firstName, lastName, dateOfBirth, which read does not
      // rely on.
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
