/*
 * Converts VvvCardPassInfo values to and from JSON objects with the keys id, type, classLevel,
 * tariffId, isMaximo, zones and userImageId. At construction the nested adapter resolves one
 * delegate per property from the supplied Gson instance. It writes the keys in that fixed order,
 * and on read gathers them in any order before building a ParcelableVvvCardPassInfo. The abstract
 * class forwards its constructor arguments to AbstractCardPassInfo under the names passId,
 * tariffCode, maximoFlag, zoneList and userImage, which differ from the JSON keys, so argument
 * order is what joins key to property.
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

abstract class $AutoValue_VvvCardPassInfo extends AbstractCardPassInfo {

  $AutoValue_VvvCardPassInfo(
      String passId,
      PassType passType,
      ClassLevel passClassLevel,
      String tariffCode,
      Boolean maximoFlag,
      List<Zone> zoneList,
      ImageId userImage) {
    super(passId, passType, passClassLevel, tariffCode, maximoFlag, zoneList, userImage);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<VvvCardPassInfo> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    /**
     * A boxed Boolean is used, so an absent or null "isMaximo" stays null instead of becoming
     * false.
     */
    private final TypeAdapter<Boolean> isMaximoAdapter;
    private final TypeAdapter<List<Zone>> zonesAdapter;
    private final TypeAdapter<ImageId> userImageIdAdapter;
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      this.idAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(PassType.class);
      this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.tariffIdAdapter = gson.getAdapter(String.class);
      this.isMaximoAdapter = gson.getAdapter(Boolean.class);
      // The unchecked cast turns the wildcard token from getParameterized into a List<Zone> token,
      // and Gson's list adapter then passes each element to whatever adapter it has for Zone.
      this.zonesAdapter = gson.getAdapter((TypeToken<List<Zone>>) TypeToken.getParameterized(List.class, Zone.class));
      this.userImageIdAdapter = gson.getAdapter(ImageId.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, VvvCardPassInfo object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("id");
      this.idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("type");
      this.typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      this.classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      this.tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("isMaximo");
      // A null isMaximo is passed to the delegate as null, so it is written as a JSON null or left
      // out, depending on the writer, and never as false.
      this.isMaximoAdapter.write(jsonWriter, object.isMaximo());
      jsonWriter.name("zones");
      this.zonesAdapter.write(jsonWriter, object.zones());
      jsonWriter.name("userImageId");
      this.userImageIdAdapter.write(jsonWriter, object.userImageId());
      jsonWriter.endObject();
    }

    @Override
    public VvvCardPassInfo read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String id = null;
      PassType type = null;
      ClassLevel classLevel = null;
      String tariffId = null;
      Boolean isMaximo = null;
      List<Zone> zones = null;
      ImageId userImageId = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "id": {
            id = this.idAdapter.read(jsonReader);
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
          case "tariffId": {
            tariffId = this.tariffIdAdapter.read(jsonReader);
            break;
          }
          case "isMaximo": {
            isMaximo = this.isMaximoAdapter.read(jsonReader);
            break;
          }
          case "zones": {
            // A JSON null element inside the zones array is not filtered here; the check above
            // skips only a null for the whole "zones" key.
            zones = this.zonesAdapter.read(jsonReader);
            break;
          }
          case "userImageId": {
            userImageId = this.userImageIdAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // Here tariffId comes after classLevel, unlike in the ParcelableVvvCardPass call of the card
      // pass adapter, so each constructor's parameter order has to be checked separately.
      return new ParcelableVvvCardPassInfo (
          id,
          type,
          classLevel,
          tariffId,
          isMaximo,
          zones,
          userImageId);
    }
  }
}
