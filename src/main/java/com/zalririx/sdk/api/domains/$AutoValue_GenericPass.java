/*
 * Converts GenericPass values to and from JSON objects with Gson, using the keys id, tariffId,
 * type, classLevel, validFrom, validTo, createdAt, metaId and displayName. The three Instant
 * timestamps are encoded by whatever adapter the supplied Gson resolves for Instant, so their JSON
 * format is set by that Gson rather than here. write emits all nine keys in a fixed order. read
 * matches keys in any order, skips unknown keys and explicit nulls, and returns a
 * ParcelableGenericPass. The abstract class hands its constructor arguments to
 * AbstractGenericPass.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_GenericPass extends AbstractGenericPass {
  /**
   * Four String and three Instant parameters sit side by side, so the order passed to super must
   * match AbstractGenericPass exactly; swapping validFrom and validTo, for instance, would still
   * compile.
   */
  $AutoValue_GenericPass(
            String id,
            String tariffId,
            PassType type,
            ClassLevel classLevel,
            Instant validFrom,
            Instant validTo,
            Instant createdAt,
            String metaId,
            String displayName) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
    }

  public static final class GsonTypeAdapter extends TypeAdapter<GenericPass> {
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> tariffIdAdapter;
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<ClassLevel> classLevelAdapter;
    private final TypeAdapter<Instant> validFromAdapter;
    private final TypeAdapter<Instant> validToAdapter;
    private final TypeAdapter<Instant> createdAtAdapter;
    private final TypeAdapter<String> metaIdAdapter;
    private final TypeAdapter<String> displayNameAdapter;

      public GsonTypeAdapter(Gson gson) {
        // Delegates are resolved once per adapter instance and reused by each later write and read
        // call.
        this.idAdapter = gson.getAdapter(String.class);
        this.tariffIdAdapter = gson.getAdapter(String.class);
        this.typeAdapter = gson.getAdapter(PassType.class);
        this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
        // validFrom, validTo and createdAt share the same Instant lookup, so all three timestamps
        // use one encoding.
        this.validFromAdapter = gson.getAdapter(Instant.class);
        this.validToAdapter = gson.getAdapter(Instant.class);
        this.createdAtAdapter = gson.getAdapter(Instant.class);
        this.metaIdAdapter = gson.getAdapter(String.class);
        this.displayNameAdapter = gson.getAdapter(String.class);
      }

    @Override
    public void write(JsonWriter jsonWriter, GenericPass object) throws IOException {
      // A null pass is written as a JSON null literal, matching read's handling of a null token.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Each name is written before its value, as JsonWriter requires inside an object; null
      // properties are still passed to their delegates.
      jsonWriter.beginObject();
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("tariffId");
      tariffIdAdapter.write(jsonWriter, object.tariffId());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("classLevel");
      classLevelAdapter.write(jsonWriter, object.classLevel());
      jsonWriter.name("validFrom");
      validFromAdapter.write(jsonWriter, object.validFrom());
      jsonWriter.name("validTo");
      validToAdapter.write(jsonWriter, object.validTo());
      jsonWriter.name("createdAt");
      createdAtAdapter.write(jsonWriter, object.createdAt());
      jsonWriter.name("metaId");
      metaIdAdapter.write(jsonWriter, object.metaId());
      jsonWriter.name("displayName");
      displayNameAdapter.write(jsonWriter, object.displayName());
      jsonWriter.endObject();
    }

    @Override
    public GenericPass read(JsonReader jsonReader) throws IOException {
      // A JSON null at this position gives a null GenericPass; any other non-object token makes
      // beginObject throw.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      
      {
          // No key is required: for example, {"id":"a"} yields a pass whose other eight values are
          // null.
          String idRead = null;
                  String tariffIdRead = null;
                  PassType typeRead = null;
                  ClassLevel classLevelRead = null;
                  Instant validFromRead = null;
                  Instant validToRead = null;
                  Instant createdAtRead = null;
                  String metaIdRead = null;
                  String displayNameRead = null;
          
              while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // The null check must come after nextName, because peek would otherwise see the
                // name token; an explicit null is consumed and treated like an absent key.
                if (jsonReader.peek() == JsonToken.NULL) {
                  jsonReader.nextNull();
                  continue;
                }
                // Key order does not matter, and a repeated key keeps its last value.
                switch (_name) {
                  case "id":
                    idRead = idAdapter.read(jsonReader);
                    break;
                  case "tariffId":
                    tariffIdRead = tariffIdAdapter.read(jsonReader);
                    break;
                  case "type":
                    typeRead = typeAdapter.read(jsonReader);
                    break;
                  case "classLevel":
                    classLevelRead = classLevelAdapter.read(jsonReader);
                    break;
                  case "validFrom":
                    validFromRead = validFromAdapter.read(jsonReader);
                    break;
                  case "validTo":
                    validToRead = validToAdapter.read(jsonReader);
                    break;
                  case "createdAt":
                    createdAtRead = createdAtAdapter.read(jsonReader);
                    break;
                  case "metaId":
                    metaIdRead = metaIdAdapter.read(jsonReader);
                    break;
                  case "displayName":
                    displayNameRead = displayNameAdapter.read(jsonReader);
                    break;
                  // Unknown keys have their whole value skipped, nested content included, so
                  // parsing continues at the next key.
                  default:
                      jsonReader.skipValue();
                  }
              }
          
              // endObject consumes the closing brace and leaves the reader positioned after this
              // object for an enclosing reader.
              jsonReader.endObject();
              // Builds the concrete ParcelableGenericPass with the nine values in constructor
              // order.
              return new ParcelableGenericPass(
                  idRead,
                  tariffIdRead,
                  typeRead,
                  classLevelRead,
                  validFromRead,
                  validToRead,
                  createdAtRead,
                  metaIdRead,
                  displayNameRead);
      }
    }

  }

}
