/*
 * Converts TicketSettings to and from a JSON object with the keys classLevel and
 * fareTypeDisplayName, handing each field to the Gson adapter for its type. The abstract class
 * only passes its two fields up to ImmutableTicketSettings, and the nested GsonTypeAdapter does
 * the JSON work. Writing always emits both keys in that order, while reading accepts them in any
 * order and turns any non-null JSON object into a TicketSettingsParcel.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_TicketSettings extends ImmutableTicketSettings {
    $AutoValue_TicketSettings(ClassLevel classLevel, String fareTypeDisplayName) {
        super(classLevel, fareTypeDisplayName);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<TicketSettings> {
        private final TypeAdapter<ClassLevel> levelAdapter;
        private final TypeAdapter<String> fareTypeDisplayNameAdapter;

        /**
         * Both field adapters are looked up once, when the adapter is built, and reused by every
         * read and write; the ClassLevel adapter is whatever this Gson instance supplies for that
         * enum.
         */
        public GsonTypeAdapter(Gson gson) {
            this.levelAdapter = gson.getAdapter(ClassLevel.class);
            this.fareTypeDisplayNameAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter out,
                          TicketSettings object) throws IOException {
            // A null settings object is written as the JSON literal null, not as an empty object.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("classLevel");
            this.levelAdapter.write(out, object.classLevel());
            out.name("fareTypeDisplayName");
            this.fareTypeDisplayNameAdapter.write(out, object.fareTypeDisplayName());
            out.endObject();
        }

        @Override
        public TicketSettings read(JsonReader in) throws IOException {
            // JSON null in place of the whole object reads back as a null TicketSettings, and the
            // null token is consumed so the reader stays in step.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            ClassLevel classLevel = null;
            String fareTypeDisplayName = null;
            while (in.hasNext()) {
                String _name = in.nextName();
                // A key whose value is null is consumed and skipped, so that field ends up null,
                // just as if the key were absent.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (_name) {
                    case "classLevel": {
                        classLevel = this.levelAdapter.read(in);
                        break;
                    }
                    case "fareTypeDisplayName": {
                        fareTypeDisplayName = this.fareTypeDisplayNameAdapter.read(in);
                        break;
                    }
                    // Unknown keys have their entire value skipped, nested objects and arrays
                    // included, so extra fields don't stop parsing.
                    default: {
                        in.skipValue();
                    }
                }
            }
            in.endObject();
            // Fields that never appeared reach the constructor as null; for example
            // {"classLevel":"1"} gives FIRST through Gson's enum handling of the @SerializedName
            // codes, with fareTypeDisplayName null.
            return new TicketSettingsParcel(classLevel, fareTypeDisplayName
            );
        }
    }
}
