/*
 * Abstract layer between LogValue and ParcelableLog that only forwards the four log fields to the
 * LogValue constructor, plus a Gson TypeAdapter that converts Log objects to and from a JSON
 * object with the keys level, tag, message and exception. Reading always builds a ParcelableLog,
 * so any Log decoded here can also go into an Android Parcel. Each field goes through the adapter
 * Gson supplies for its type, looked up once when the TypeAdapter is built.
 */
package com.zalririx.sdk.internal.domains;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_Log extends LogValue {

  $AutoValue_Log(
      Log.Level level,
      String tag,
      String message,
      Throwable exception) {
    super(level, tag, message, exception);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Log> {

    private final TypeAdapter<Log.Level> levelAdapter;
    private final TypeAdapter<String> tagAdapter;
    private final TypeAdapter<String> messageAdapter;
    private final TypeAdapter<Throwable> exceptionAdapter;

    /**
     * Adapters are fetched once here and reused for every read and write; tag and message both use
     * the String adapter.
     */
    public GsonTypeAdapter(Gson gson) {
      this.levelAdapter = gson.getAdapter(Log.Level.class);
      this.tagAdapter = gson.getAdapter(String.class);
      this.messageAdapter = gson.getAdapter(String.class);
      this.exceptionAdapter = gson.getAdapter(Throwable.class);
    }

    @Override
    public Log read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object yields a null Log instead of an error.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Log.Level level = null;
      String tag = null;
      String message = null;
      Throwable exception = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null field value is consumed and skipped, so its local stays null; a missing or null
        // level then makes the LogValue constructor throw NullPointerException.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "level":
            {
              level = this.levelAdapter.read(jsonReader);
              break;
            }
          case "tag":
            {
              tag = this.tagAdapter.read(jsonReader);
              break;
            }
          case "message":
            {
              message = this.messageAdapter.read(jsonReader);
              break;
            }
          case "exception":
            {
              exception = this.exceptionAdapter.read(jsonReader);
              break;
            }
          // Unknown keys are skipped, so JSON with extra fields still reads.
          default:
            {
              jsonReader.skipValue();
              break;
            }
        }
      }
      jsonReader.endObject();
      return new ParcelableLog(level, tag, message, exception);
    }

    @Override
    public void write(JsonWriter jsonWriter, Log object) throws IOException {
      // A null Log is written as JSON null, mirroring read; otherwise all four names are always
      // emitted, with null fields left to their field adapters.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("level");
      this.levelAdapter.write(jsonWriter, object.level());
      jsonWriter.name("tag");
      this.tagAdapter.write(jsonWriter, object.tag());
      jsonWriter.name("message");
      this.messageAdapter.write(jsonWriter, object.message());
      jsonWriter.name("exception");
      this.exceptionAdapter.write(jsonWriter, object.exception());
      jsonWriter.endObject();
    }
  }
}
