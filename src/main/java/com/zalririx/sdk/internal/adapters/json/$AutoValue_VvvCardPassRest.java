/*
 * Converts VvvCardPassRest values to and from JSON objects with Gson, and holds the constructor
 * that forwards ten fields to AbstractVvvCardPassRest. Beyond the shared pass fields it carries
 * number, the dominoNames string list and userImageId. The nested adapter fetches a delegate for
 * each field once; write emits the ten keys in a fixed order, and read gathers them by key in any
 * order into locals before building a VvvCardPassRestParcel.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.ImageId;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

abstract class $AutoValue_VvvCardPassRest extends AbstractVvvCardPassRest {

  /**
   * Hands the fields unchanged to the superclass; id and number are both String and the three
   * Instants share a type, so a reordering here would compile and silently swap values.
   */
  $AutoValue_VvvCardPassRest(
      String id,
      TariffId tariffId,
      PassType type,
      ClassLevel classLevel,
      Instant validFrom,
      Instant validTo,
      Instant createdAt,
      String number,
      List<String> dominoNames,
      ImageId userImageId) {
    super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, number, dominoNames, userImageId);
  }

  /**
   * Holds one delegate per field, so adding a field means adding an adapter here, a key in write,
   * a case in read and a constructor argument.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<VvvCardPassRest> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<TariffId> tariffIdAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<String> numberAdapter;
    private final TypeAdapter<List<String>> dominoNamesAdapter;
    private final TypeAdapter<ImageId> userImageIdAdapter;

    /**
     * The suppression covers the cast of the dominoNames adapter, which Gson returns typed only by
     * a wildcard.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.tariffIdAdapter = gson.getAdapter(TariffId.class);
      this.typeAdapter = gson.getAdapter(PassType.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.validFromAdapter = gson.getAdapter(Instant.class);
      this.validToAdapter = gson.getAdapter(Instant.class);
      this.createdAtAdapter = gson.getAdapter(Instant.class);
      this.numberAdapter = gson.getAdapter(String.class);
      // A parameterized TypeToken keeps the String element type; with plain List.class Gson would
      // not know the element type and would pick elements by their JSON shape.
      this.dominoNamesAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
      this.userImageIdAdapter = gson.getAdapter(ImageId.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, VvvCardPassRest object) throws IOException {
      // A null card becomes a JSON null, matching the null branch in read.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All ten keys are written in the same order every time, including keys whose values are
      // null.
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
      jsonWriter.name("dominoNames");
      this.dominoNamesAdapter.write(jsonWriter, object.dominoNames());
      jsonWriter.name("userImageId");
      this.userImageIdAdapter.write(jsonWriter, object.userImageId());
      jsonWriter.endObject();
    }

    @Override
    public VvvCardPassRest read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object is consumed and returned as a null card.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      TariffId tariffId = null;
      PassType type = null;
      ClassLevel classLevel = null;
      Instant validFrom = null;
      Instant validTo = null;
      Instant createdAt = null;
      String number = null;
      List<String> dominoNames = null;
      ImageId userImageId = null;
      // Keys may come in any order; a repeated key ends with its last value.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null is consumed and skipped, so "dominoNames":null leaves the list null
        // rather than empty.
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
          // For example, "dominoNames":["a","b"] is read into a two-element list of strings by the
          // list delegate.
          case "dominoNames": {
            dominoNames = this.dominoNamesAdapter.read(jsonReader);
            break;
          }
          case "userImageId": {
            userImageId = this.userImageIdAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped together with their full value.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Nothing checks for presence, so keys absent from the input reach the parcel as null.
      return new VvvCardPassRestParcel(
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
