/*
 * Concrete AcceptedGtcs that hands its three fields to ImmutableAcceptedGtcs, together with the
 * Gson adapter for its JSON form. Writing emits acceptedAt, version and md5 in that order, passing
 * acceptedAt to Gson's adapter for the domain Instant and both strings to the String adapter.
 * Reading gathers the keys in any order into locals and builds one new AutoValue_AcceptedGtcs at
 * the end.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_AcceptedGtcs extends ImmutableAcceptedGtcs {

    AutoValue_AcceptedGtcs(Instant acceptedAt, String version, String md5) {
        super(acceptedAt, version, md5);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<AcceptedGtcs> {
        private final TypeAdapter<Instant> acceptedAtAdapter;
        private final TypeAdapter<String> versionAdapter;
        private final TypeAdapter<String> md5Adapter;

        /**
         * The adapters are resolved once per Gson instance; versionAdapter and md5Adapter are both
         * String adapters, kept as separate fields, one per key.
         */
        public GsonTypeAdapter(Gson gson) {
            this.acceptedAtAdapter = gson.getAdapter(Instant.class);
            this.versionAdapter = gson.getAdapter(String.class);
            this.md5Adapter = gson.getAdapter(String.class);
        }

            @Override
            public void write(JsonWriter out,
                              AcceptedGtcs object) throws IOException {
            // A null object is written as JSON null.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("acceptedAt");
            // acceptedAt goes through the Instant adapter, so its JSON shape is whatever that
            // adapter writes.
            this.acceptedAtAdapter.write(out, object.acceptedAt());
            out.name("version");
            this.versionAdapter.write(out, object.version());
            out.name("md5");
            this.md5Adapter.write(out, object.md5());
            out.endObject();
        }

            @Override
            public AcceptedGtcs read(JsonReader in) throws IOException {
            // JSON null for the whole object returns null once the token has been consumed.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            Instant acceptedAt = null;
            String version = null;
            String md5 = null;
            while (in.hasNext()) {
                String _name = in.nextName();
                // Keys with null values are consumed and leave their field null.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (_name) {
                    case "acceptedAt": {
                        acceptedAt = this.acceptedAtAdapter.read(in);
                        break;
                    }
                    case "version": {
                        version = this.versionAdapter.read(in);
                        break;
                    }
                    case "md5": {
                        md5 = this.md5Adapter.read(in);
                        break;
                    }
                    // Unrecognised keys are skipped together with their values.
                    default: {
                        in.skipValue();
                    }
                }
            }
            in.endObject();
            // Fields that never appeared stay null; for example {"version":"3"} gives acceptedAt
            // null, version "3" and md5 null.
            return new AutoValue_AcceptedGtcs(acceptedAt, version, md5
            );
        }
    }

}
