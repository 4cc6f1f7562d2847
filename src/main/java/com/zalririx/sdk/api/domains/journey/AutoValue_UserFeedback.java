package com.zalririx.sdk.api.domains.journey;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts UserFeedback values to and from a JSON object with a boolean "correct" and a string
 * "comment". Reading starts from correct false and comment null, replaces them with any values
 * found, and passes them to this class's constructor, which forwards them to BaseUserFeedback.
 */
final class AutoValue_UserFeedback extends BaseUserFeedback {

  AutoValue_UserFeedback(
      boolean correct,
      String comment) {
    super(correct, comment);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<UserFeedback> {
    private final TypeAdapter<Boolean> correctAdapter;
    private final TypeAdapter<String> commentAdapter;

    public GsonTypeAdapter(Gson gson) {
      // A Boolean adapter is used because correct() returns a primitive, which is boxed when
      // written and unboxed when read.
      this.correctAdapter = gson.getAdapter(Boolean.class);
      this.commentAdapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, UserFeedback object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("correct");
      this.correctAdapter.write(jsonWriter, object.correct());
      jsonWriter.name("comment");
      this.commentAdapter.write(jsonWriter, object.comment());
      jsonWriter.endObject();
    }

    @Override
    public UserFeedback read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // correct stays false when its key is missing or null, so {"comment":"x"} reads as feedback
      // that the journey was wrong.
      boolean correct = false;
      String comment = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Skipping null values here keeps the unboxing in the "correct" case from failing. Gson's
        // built-in Boolean adapter returns null only for a JSON null, and a JSON null never
        // reaches it.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "correct": {
            correct = this.correctAdapter.read(jsonReader).booleanValue();
            break;
          }
          case "comment": {
            comment = this.commentAdapter.read(jsonReader);
            break;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      return new AutoValue_UserFeedback(
          correct,
          comment);
    }
  }

}
