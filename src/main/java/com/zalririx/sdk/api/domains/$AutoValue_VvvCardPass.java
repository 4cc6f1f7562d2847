/*
 * Converts VvvCardPass values to and from JSON objects with ten keys, from id through userImageId,
 * each handled by its own Gson delegate adapter. The abstract class forwards its ten constructor
 * arguments to AbstractCardPass. The JSON keys follow the accessor names id(), tariffId(),
 * number(), dominoNames() and userImageId(), while this constructor names the same positions
 * passId, tariffCode, passNumber, dominoNameList and userImage. Argument position alone links each
 * key to its property. read builds a ParcelableVvvCardPass.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_VvvCardPass extends AbstractCardPass {

  $AutoValue_VvvCardPass(
      String passId,
      String tariffCode,
      PassType passType,
      ClassLevel passClassLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      String passNumber,
      List<String> dominoNameList,
      ImageId userImage) {
    super(passId, tariffCode, passType, passClassLevel, validFrom, validTo, createdAt, passNumber, dominoNameList, userImage);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<VvvCardPass> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<String> numberAdapter;
    private final TypeAdapter<List<String>> dominoNamesAdapter;
    private final TypeAdapter<ImageId> userImageIdAdapter;
    /**
     * The cast is needed because TypeToken.getParameterized returns a wildcard-typed token; the
     * token describes List<String>, so Gson returns a list adapter that handles each element as a
     * String.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(PassType.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      // The three Instant properties each get their own field, but all come from the adapter this
      // Gson instance has for Instant, so that Gson configuration sets the wire format of
      // validFrom, validTo and createdAt.
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validToAdapter = gson.getAdapter(Instant.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.numberAdapter = gson.getAdapter(String.class);
      this.dominoNamesAdapter = gson.getAdapter((TypeToken<List<String>>) TypeToken.getParameterized(List.class, String.class));
      this.userImageIdAdapter = gson.getAdapter(ImageId.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, VvvCardPass object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      this.classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("validFrom");
      this.validFromAdapter.write(jsonWriter, object.validFrom());
      jsonWriter.name("validTo");
      this.validToAdapter.write(jsonWriter, object.validTo());
      jsonWriter.name("createdAt");
      this.createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("number");
      this.numberAdapter.write(jsonWriter, object.number());
      // The list is handed to the delegate as it is, so an empty list is written as [] and a null
      // list as null.
      jsonWriter.name("dominoNames");
      this.dominoNamesAdapter.write(jsonWriter, object.dominoNames());
      jsonWriter.name("userImageId");
      this.userImageIdAdapter.write(jsonWriter, object.userImageId());
      jsonWriter.endObject();
    }

    @Override
    public VvvCardPass read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      String tariffId = null;
      PassType type = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      String number = null;
      List<String> dominoNames = null;
      ImageId userImageId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Null values are dropped before the switch, so a null in the input never reaches a
        // delegate, and an earlier non-null value for the same key is kept.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
            break;
          }
          case "tariffId": {
            tariffId = this.tariffIdAdapter.read(jsonReader);
            break;
          }
          case "type": {
            type = this.typeAdapter.read(jsonReader);
            break;
          }
          case "classLevel": {
            classLevel = this.classLevelAdapter.read(jsonReader);
            break;
          }
          case "validFrom": {
            validFrom = this.validFromAdapter.read(jsonReader);
            break;
          }
          case "validTo": {
            validTo = this.validToAdapter.read(jsonReader);
            break;
          }
          case "createdAt": {
            createdAt = this.createdAtAdapter.read(jsonReader);
            break;
          }
          case "number": {
            number = this.numberAdapter.read(jsonReader);
            break;
          }
          // The list adapter reads the whole JSON array; a value that is not an array makes it
          // throw, which aborts reading the entire pass.
          case "dominoNames": {
            dominoNames = this.dominoNamesAdapter.read(jsonReader);
            break;
          }
          case "userImageId": {
            userImageId = this.userImageIdAdapter.read(jsonReader);
            break;
          }
          // Keys outside the ten are skipped, including the constructor's own names such as passId
          // or passNumber, so JSON written with those names would read back with all of those
          // properties null.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // There are ten positional arguments, four of them Strings and three Instants, so reordering
      // validFrom, validTo and createdAt, or any of the Strings, would compile and silently mix up
      // the properties.
      return new ParcelableVvvCardPass (
          id,
          tariffId,
          type,
          classLevel,
          validFrom,
          validTo,
          createdAt,
          number,
          dominoNames,
          userImageId);
    }
  }
}
