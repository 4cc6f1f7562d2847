package com.zalririx.sdk.internal.adapters.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ShowClassLevelAdapter extends TypeAdapter<Boolean> {

  /* Fallback used when the value is missing, so that older clients still
     see the traveller class type.
  */

  public static final boolean fallbackShowClassLevelForOldClients = true;

  @Override
  public Boolean read(JsonReader in) throws IOException {
    // An explicit JSON null reads as the fallback; any other non-boolean token makes nextBoolean
    // throw.
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return fallbackShowClassLevelForOldClients;
    }
    return in.nextBoolean();
  }

  @Override
  public void write(JsonWriter out, Boolean value) throws IOException {
    // A null value is written as the fallback, so this field is never written as null.
    if (value == null) {
      out.value(fallbackShowClassLevelForOldClients);
    } else {
      out.value(value);
    }
  }
}
