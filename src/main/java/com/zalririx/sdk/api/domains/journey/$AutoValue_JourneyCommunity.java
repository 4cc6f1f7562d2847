/*
 * Converts JourneyCommunity values to and from a JSON object with "id" and "name" members, using
 * Gson's adapters for CommunityId and String. The abstract class itself only passes both values up
 * to JourneyCommunityValue, which stores them and supplies equality, hashing and text. Reading
 * builds a ParcelableJourneyCommunity from whatever members were found.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_JourneyCommunity extends JourneyCommunityValue {

  $AutoValue_JourneyCommunity(
      CommunityId id,
      String name) {
    super(id, name);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<JourneyCommunity> {
    /**
     * Both adapters are fetched once in the constructor and reused for every write and read.
     */
    private final TypeAdapter<CommunityId> communityIdAdapter;
    private final TypeAdapter<String> nameAdapter;

    public GsonTypeAdapter(Gson gson) {
      this.communityIdAdapter = gson.getAdapter(CommunityId.class);
      this.nameAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, JourneyCommunity object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.communityIdAdapter.write(jsonWriter, object.id());
      jsonWriter.name("name");
      this.nameAdapter.write(jsonWriter, object.name());
      jsonWriter.endObject();
    }

    @Override
    public JourneyCommunity read(JsonReader jsonReader) throws IOException {
      // A bare JSON null yields a null community rather than an empty object.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      CommunityId communityId = null;
      String communityName = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A member whose value is null is consumed and skipped, so its local keeps null. Members
        // may come in any order, a repeated key keeps its last value, and unknown keys fall to the
        // default branch.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            communityId = this.communityIdAdapter.read(jsonReader);
            break;
          }
          case "name": {
            communityName = this.nameAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // If "id" or "name" was absent or null, the matching argument here is null.
      return new ParcelableJourneyCommunity(
          communityId,
          communityName);
    }
  }
}
