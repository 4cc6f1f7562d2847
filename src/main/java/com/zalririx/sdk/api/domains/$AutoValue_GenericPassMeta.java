/*
 * Converts GenericPassMeta values to and from JSON objects with Gson, using the keys type, id,
 * displayName, hasFirstClass, hasSecondClass and hasValidTo. Each property gets a delegate adapter
 * from the supplied Gson. write emits the six keys in a fixed order, and read collects them by key
 * while skipping unknown keys and explicit nulls. The result is built as a GenericPassMetaParcel.
 * The abstract class forwards its constructor arguments to AbstractGenericPassMeta.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_GenericPassMeta extends AbstractGenericPassMeta {
  /**
   * The three flags are Boolean objects rather than primitives, so each can be null as well as
   * true or false.
   */
  $AutoValue_GenericPassMeta(
            PassType type,
            String id,
            String displayName,
            Boolean hasFirstClass,
            Boolean hasSecondClass,
            Boolean hasValidTo) {
        super(type, id, displayName, hasFirstClass, hasSecondClass, hasValidTo);
    }

  public static final class GsonTypeAdapter extends TypeAdapter<GenericPassMeta> {
    private final TypeAdapter<PassType> typeAdapter;
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> displayNameAdapter;
    private final TypeAdapter<Boolean> hasFirstClassAdapter;
    private final TypeAdapter<Boolean> hasSecondClassAdapter;
    private final TypeAdapter<Boolean> hasValidToAdapter;

      public GsonTypeAdapter(Gson gson) {
        this.typeAdapter = gson.getAdapter(PassType.class);
        this.idAdapter = gson.getAdapter(String.class);
        this.displayNameAdapter = gson.getAdapter(String.class);
        // The three flags share the Boolean adapter from the supplied Gson, so they are encoded
        // identically.
        this.hasFirstClassAdapter = gson.getAdapter(Boolean.class);
        this.hasSecondClassAdapter = gson.getAdapter(Boolean.class);
        this.hasValidToAdapter = gson.getAdapter(Boolean.class);
      }

    @Override
    public void write(JsonWriter jsonWriter, GenericPassMeta object) throws IOException {
      // A null meta object is written as a JSON null literal, matching read's null handling.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // All six names are written in a fixed order; a null flag is passed to its delegate
      // unchanged, and the writer's null setting decides whether that pair is kept.
      jsonWriter.beginObject();
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("displayName");
      displayNameAdapter.write(jsonWriter, object.displayName());
      jsonWriter.name("hasFirstClass");
      hasFirstClassAdapter.write(jsonWriter, object.hasFirstClass());
      jsonWriter.name("hasSecondClass");
      hasSecondClassAdapter.write(jsonWriter, object.hasSecondClass());
      jsonWriter.name("hasValidTo");
      hasValidToAdapter.write(jsonWriter, object.hasValidTo());
      jsonWriter.endObject();
    }

    @Override
    public GenericPassMeta read(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null result; any other non-object token makes beginObject throw.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      
      {
          PassType typeRead = null;
                  String idRead = null;
                  String displayNameRead = null;
                  // An absent flag stays null, so {"hasFirstClass":true} leaves hasSecondClass and
                  // hasValidTo null rather than false.
                  Boolean hasFirstClassRead = null;
                  Boolean hasSecondClassRead = null;
                  Boolean hasValidToRead = null;
          
              while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // The check must follow nextName, since peek would otherwise report the name
                // token; an explicit null is consumed and treated like a missing key.
                if (jsonReader.peek() == JsonToken.NULL) {
                  jsonReader.nextNull();
                  continue;
                }
                // Key order is irrelevant, and a key that appears twice keeps its last value.
                switch (_name) {
                  case "type":
                    typeRead = typeAdapter.read(jsonReader);
                    break;
                  case "id":
                    idRead = idAdapter.read(jsonReader);
                    break;
                  case "displayName":
                    displayNameRead = displayNameAdapter.read(jsonReader);
                    break;
                  case "hasFirstClass":
                    hasFirstClassRead = hasFirstClassAdapter.read(jsonReader);
                    break;
                  case "hasSecondClass":
                    hasSecondClassRead = hasSecondClassAdapter.read(jsonReader);
                    break;
                  case "hasValidTo":
                    hasValidToRead = hasValidToAdapter.read(jsonReader);
                    break;
                  default:
                      // Unknown keys have their full value skipped, so the next nextName call
                      // lands on a name.
                      jsonReader.skipValue();
                  }
              }
          
              // Consumes the closing brace so the reader is positioned after this object for any
              // enclosing reader.
              jsonReader.endObject();
              // Builds a GenericPassMetaParcel from the six values in constructor order, with null
              // for any key that was absent.
              return new GenericPassMetaParcel(
                  typeRead,
                  idRead,
                  displayNameRead,
                  hasFirstClassRead,
                  hasSecondClassRead,
                  hasValidToRead);
      }
    }

  }

}
