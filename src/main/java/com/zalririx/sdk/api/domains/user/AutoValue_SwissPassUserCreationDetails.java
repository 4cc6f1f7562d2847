/*
 * Concrete SwissPassUserCreationDetails that passes its five fields up to
 * ImmutableSwissPassUserCreationDetails, together with the Gson adapter for the JSON object. The
 * writer emits swissPassToken, language, swissPassId, userExtId and userId in that order, taking
 * the token from swissPassToken2() through the SwissPassToken adapter and the strings through the
 * String adapter. The reader accepts the keys in any order and builds one new instance when the
 * object ends.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.services.authentication.SwissPassToken;

import java.io.IOException;

final class AutoValue_SwissPassUserCreationDetails extends ImmutableSwissPassUserCreationDetails {

    /**
     * Keep this argument order: token, language, swissPassId, userExtId, userId; the four String
     * parameters can be swapped without a compile error.
     */
    AutoValue_SwissPassUserCreationDetails(
            SwissPassToken swissPassToken,
            String language,
            String swissPassId,
            String userExtId,
            String userId) {
        super(swissPassToken, language, swissPassId, userExtId, userId);
    }

    public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<SwissPassUserCreationDetails> {
        private final com.google.gson.TypeAdapter<SwissPassToken> swissPassTokenAdapter;
        private final com.google.gson.TypeAdapter<String> languageAdapter;
        private final com.google.gson.TypeAdapter<String> swissPassIdAdapter;
        private final com.google.gson.TypeAdapter<String> userExtIdAdapter;
        private final com.google.gson.TypeAdapter<String> userIdAdapter;

        /**
         * Adapters are looked up once per Gson instance; the token adapter is whatever that Gson
         * supplies for SwissPassToken.
         */
        public GsonTypeAdapter(com.google.gson.Gson gson) {
            this.swissPassTokenAdapter = gson.getAdapter(SwissPassToken.class);
            this.languageAdapter = gson.getAdapter(String.class);
            this.swissPassIdAdapter = gson.getAdapter(String.class);
            this.userExtIdAdapter = gson.getAdapter(String.class);
            this.userIdAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(com.google.gson.stream.JsonWriter out, SwissPassUserCreationDetails object) throws IOException {
            // Writing a null details object yields JSON null.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("swissPassToken");
            // The key is swissPassToken but the value comes from swissPassToken2(), the token
            // object, not the String returned by the deprecated swissPassToken().
            this.swissPassTokenAdapter.write(out, object.swissPassToken2());
            out.name("language");
            this.languageAdapter.write(out, object.language());
            out.name("swissPassId");
            // After create, swissPassId, userExtId and userId are null; the JsonWriter's
            // serializeNulls setting decides whether they are written as null or left out.
            this.swissPassIdAdapter.write(out, object.swissPassId());
            out.name("userExtId");
            this.userExtIdAdapter.write(out, object.userExtId());
            out.name("userId");
            this.userIdAdapter.write(out, object.userId());
            out.endObject();
        }

        @Override
        public SwissPassUserCreationDetails read(com.google.gson.stream.JsonReader in) throws IOException {
            // A JSON null object reads back as null once the token has been consumed.
            if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            SwissPassToken swissPassToken = null;
            String language = null;
            String swissPassId = null;
            String userExtId = null;
            String userId = null;
            while (in.hasNext()) {
                String _name = in.nextName();
                // A key with a null value is skipped and its field keeps null.
                if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (_name) {
                    case "swissPassToken": {
                        swissPassToken = this.swissPassTokenAdapter.read(in);
                        break;
                    }
                    case "language": {
                        language = this.languageAdapter.read(in);
                        break;
                    }
                    case "swissPassId": {
                        swissPassId = this.swissPassIdAdapter.read(in);
                        break;
                    }
                    case "userExtId": {
                        userExtId = this.userExtIdAdapter.read(in);
                        break;
                    }
                    case "userId": {
                        userId = this.userIdAdapter.read(in);
                        break;
                    }
                    // Keys outside the five known ones are skipped with their whole value.
                    default: {
                        in.skipValue();
                    }
                }
            }
            in.endObject();
            // Any key not present gives null; {} yields an instance whose five fields are all
            // null.
            return new AutoValue_SwissPassUserCreationDetails(swissPassToken, language, swissPassId, userExtId, userId
            );
        }
    }

}
