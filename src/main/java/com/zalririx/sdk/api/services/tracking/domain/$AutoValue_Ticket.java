/*
 * Holds the base for the concrete Ticket value type together with a Gson TypeAdapter that turns a
 * Ticket into a flat JSON object with eleven named members and back. The constructor only forwards
 * all eleven values to BaseTicket, in the same parameter order. The adapter looks up one delegate
 * adapter per field from the Gson instance once, at construction. Then write emits every member in
 * a fixed order, while read collects members in any order into locals before building a
 * ParcelableTicket. The member names used in write and in read must stay identical, or values
 * written here will not read back into the same fields.
 */
package com.zalririx.sdk.api.services.tracking.domain;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassInfo;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_Ticket extends BaseTicket {

  $AutoValue_Ticket(
      String fareTypeDisplayName,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validUntil,
      TicketData ticketData,
      List<PassInfo> passes,
      String validityDescription,
      String validityDetails,
      String description,
      Boolean requiresAdditionalCheck,
      String language) {
    super(
        fareTypeDisplayName,
        classLevel,
        validFrom,
        validUntil,
        ticketData,
        passes,
        validityDescription,
        validityDetails,
        description,
        requiresAdditionalCheck,
        language);
  }

  /**
   * Accepts any Ticket for writing, since it only goes through the Ticket accessors, but read
   * always returns a ParcelableTicket.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Ticket> {
    private final TypeAdapter<String> fareTypeDisplayNameAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validUntilAdapter;
    private final TypeAdapter<TicketData> ticketDataAdapter;
    private final TypeAdapter<List<PassInfo>> passesAdapter;
    private final TypeAdapter<String> validityDescriptionAdapter;
    private final TypeAdapter<String> validityDetailsAdapter;
    private final TypeAdapter<String> descriptionAdapter;
    private final TypeAdapter<Boolean> requiresAdditionalCheckAdapter;
    private final TypeAdapter<String> languageAdapter;
    /**
     * Delegates are fetched once here and reused on every call; validFrom and validUntil, and the
     * five String fields, each get their own field even though they request the same type.
     */
    public GsonTypeAdapter(Gson gson) {
      this.fareTypeDisplayNameAdapter = gson.getAdapter(String.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validUntilAdapter = gson.getAdapter(Instant.class);
      this.ticketDataAdapter = gson.getAdapter(TicketData.class);
      // TypeToken.getParameterized yields a wildcard TypeToken, so the cast is needed for a typed
      // adapter; passing PassInfo as the element type lets Gson use the PassInfo adapter for each
      // list entry instead of a raw list.
      this.passesAdapter = (TypeAdapter<List<PassInfo>>) gson.getAdapter(TypeToken.getParameterized(List.class, PassInfo.class));
      this.validityDescriptionAdapter = gson.getAdapter(String.class);
      this.validityDetailsAdapter = gson.getAdapter(String.class);
      this.descriptionAdapter = gson.getAdapter(String.class);
      this.requiresAdditionalCheckAdapter = gson.getAdapter(Boolean.class);
      this.languageAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Ticket object) throws IOException {
      // A null ticket becomes a JSON null rather than an empty object, and read turns that null
      // back into a null Ticket.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every member name is written even when its value is null; whether that pair then appears
      // as "name": null or is dropped depends on the writer's serializeNulls setting.
      jsonWriter.beginObject();
      jsonWriter.name("fareTypeDisplayName");
      fareTypeDisplayNameAdapter.write(jsonWriter, object.fareTypeDisplayName());
      jsonWriter.name("classLevel");
      classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("validFrom");
      validFromAdapter.write(jsonWriter, object.validFrom());
      jsonWriter.name("validUntil");
      validUntilAdapter.write(jsonWriter, object.validUntil());
      jsonWriter.name("ticketData");
      ticketDataAdapter.write(jsonWriter, object.ticketData());
      jsonWriter.name("passes");
      passesAdapter.write(jsonWriter, object.passes());
      jsonWriter.name("validityDescription");
      validityDescriptionAdapter.write(jsonWriter, object.validityDescription());
      jsonWriter.name("validityDetails");
      validityDetailsAdapter.write(jsonWriter, object.validityDetails());
      jsonWriter.name("description");
      descriptionAdapter.write(jsonWriter, object.description());
      jsonWriter.name("requiresAdditionalCheck");
      requiresAdditionalCheckAdapter.write(jsonWriter, object.requiresAdditionalCheck());
      jsonWriter.name("language");
      languageAdapter.write(jsonWriter, object.language());
      jsonWriter.endObject();
    }

    @Override
    public Ticket read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null yields a null Ticket; the token must be consumed with nextNull so
      // the reader moves past it.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Each local starts as null, so any member absent from the JSON stays null in the built
      // ticket.
      String fareTypeDisplayName = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validUntil = null;
      TicketData ticketData = null;
      List<PassInfo> passes = null;
      String validityDescription = null;
      String validityDetails = null;
      String description = null;
      Boolean requiresAdditionalCheck = null;
      String language = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A member whose value is null is consumed and skipped before dispatch, so its field keeps
        // the null default and no delegate adapter is handed a null token.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Names match exactly and case-sensitively; if a name occurs twice the later value wins,
        // e.g. "language":"de" followed by "language":"fr" gives "fr".
        switch (_name) {
          case "fareTypeDisplayName": {
            fareTypeDisplayName = fareTypeDisplayNameAdapter.read(jsonReader);
            break;
          }
          case "classLevel": {
            classLevel = classLevelAdapter.read(jsonReader);
            break;
          }
          case "validFrom": {
            validFrom = validFromAdapter.read(jsonReader);
            break;
          }
          case "validUntil": {
            validUntil = validUntilAdapter.read(jsonReader);
            break;
          }
          case "ticketData": {
            ticketData = ticketDataAdapter.read(jsonReader);
            break;
          }
          case "passes": {
            passes = passesAdapter.read(jsonReader);
            break;
          }
          case "validityDescription": {
            validityDescription = validityDescriptionAdapter.read(jsonReader);
            break;
          }
          case "validityDetails": {
            validityDetails = validityDetailsAdapter.read(jsonReader);
            break;
          }
          case "description": {
            description = descriptionAdapter.read(jsonReader);
            break;
          }
          case "requiresAdditionalCheck": {
            requiresAdditionalCheck = requiresAdditionalCheckAdapter.read(jsonReader);
            break;
          }
          case "language": {
            language = languageAdapter.read(jsonReader);
            break;
          }
          // Unknown members are skipped along with their whole value, nested objects and arrays
          // included, so extra keys do not stop parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // endObject only succeeds once the loop has consumed every member of the object.
      jsonReader.endObject();
      // Construction waits until the whole object is read, which is why member order in the input
      // does not matter.
      return new ParcelableTicket(
          fareTypeDisplayName,
          classLevel,
          validFrom,
          validUntil,
          ticketData,
          passes,
          validityDescription,
          validityDetails,
          description,
          requiresAdditionalCheck,
          language);
    }
  }
}
