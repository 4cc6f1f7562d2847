/*
 * Converts GenericPassInfo values to and from JSON objects with Gson, using the keys id, type,
 * classLevel, tariffId, metaId and displayName. Delegate adapters are fetched once from the
 * supplied Gson. write emits the six keys in that order. read gathers them by key into a
 * ParcelableGenericPassInfo, skipping unknown keys and explicit nulls. The abstract class passes
 * its constructor arguments on to AbstractGenericPassInfo.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_GenericPassInfo extends AbstractGenericPassInfo {
  /**
   * tariffId comes after classLevel here, unlike the order used for GenericPass, so arguments must
   * be matched to AbstractGenericPassInfo's own signature.
   */
  $AutoValue_GenericPassInfo(
            String id,
            PassType type,
            ClassLevel classLevel,
            String tariffId,
            String metaId,
            String displayName) {
        super(id, type, classLevel, tariffId, metaId, displayName);
    }

  public static final class GsonTypeAdapter extends TypeAdapter<GenericPassInfo> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<String> metaIdAdapter;
    private final TypeAdapter<String> displayNameAdapter;

      public GsonTypeAdapter(Gson gson) {
        // Four properties request the String adapter, so all of them follow whatever String
        // encoding the supplied Gson uses.
        this.idAdapter = gson.getAdapter(String.class);
        this.typeAdapter = gson.getAdapter(PassType.class);
        this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
        this.tariffIdAdapter = gson.getAdapter(String.class);
        this.metaIdAdapter = gson.getAdapter(String.class);
        this.displayNameAdapter = gson.getAdapter(String.class);
      }

    @Override
    public void write(JsonWriter jsonWriter, GenericPassInfo object) throws IOException {
      // A null info object becomes a JSON null literal, which read maps back to null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The six names are written in a fixed order even when a value is null; the writer's null
      // setting decides whether such pairs appear.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("tariffId");
      tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("metaId");
      metaIdAdapter.write(jsonWriter, object.metaId());
      jsonWriter.name("displayName");
      displayNameAdapter.write(jsonWriter, object.displayName());
      jsonWriter.endObject();
    }

    @Override
    public GenericPassInfo read(JsonReader jsonReader) throws IOException {
      // Only a JSON null or an object is handled; other tokens make beginObject throw.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      
      {
          // Locals start as null, so any key missing from the JSON leaves its property null in the
          // result.
          String idRead = null;
                  PassType typeRead = null;
                  ClassLevel classLevelRead = null;
                  String tariffIdRead = null;
                  String metaIdRead = null;
                  String displayNameRead = null;
          
              while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Placed after nextName because peek before it would report the name; explicit
                // nulls are consumed and skipped.
                if (jsonReader.peek() == JsonToken.NULL) {
                  jsonReader.nextNull();
                  continue;
                }
                // Keys may come in any order, and a repeated key overwrites the earlier value.
                switch (_name) {
                  case "id":
                    idRead = idAdapter.read(jsonReader);
                    break;
                  case "type":
                    typeRead = typeAdapter.read(jsonReader);
                    break;
                  case "classLevel":
                    classLevelRead = classLevelAdapter.read(jsonReader);
                    break;
                  case "tariffId":
                    tariffIdRead = tariffIdAdapter.read(jsonReader);
                    break;
                  case "metaId":
                    metaIdRead = metaIdAdapter.read(jsonReader);
                    break;
                  case "displayName":
                    displayNameRead = displayNameAdapter.read(jsonReader);
                    break;
                  // The whole value of an unrecognised key is skipped, nested objects and arrays
                  // included.
                  default:
                      jsonReader.skipValue();
                  }
              }
          
              // Consumes the closing brace so an enclosing reader can continue after this object.
              jsonReader.endObject();
              // Builds the concrete ParcelableGenericPassInfo in constructor order from the
              // collected values.
              return new ParcelableGenericPassInfo(
                  idRead,
                  typeRead,
                  classLevelRead,
                  tariffIdRead,
                  metaIdRead,
                  displayNameRead);
      }
    }

  }

}
