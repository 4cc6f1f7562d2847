/*
 * Concrete RmvSmartUserCreationDetails that passes its five fields to
 * ImmutableRmvSmartUserCreationDetails, together with the Gson adapter for its JSON form. Writing
 * emits rmvSmartToken, language, rmvSmartCustomerId, userExtId and userId in that order; the token
 * comes from rmvSmartToken2() and goes through the RmvSmartToken adapter, and the rest through the
 * String adapter. Reading gathers the keys in any order and builds one new instance at the end.
 */
package com.zalririx.sdk.api.domains.user;

import com.zalririx.sdk.api.services.authentication.RmvSmartToken;

import java.io.IOException;

/*package*/ final class AutoValue_RmvSmartUserCreationDetails extends ImmutableRmvSmartUserCreationDetails {

    /**
     * Argument order matters: token, language, rmvSmartCustomerId, userExtId, userId; the four
     * strings share a type, so a swap compiles without error.
     */
    AutoValue_RmvSmartUserCreationDetails(
            RmvSmartToken rmvSmartToken,
            String language,
            String rmvSmartCustomerId,
            String userExtId,
            String userId) {
        super(rmvSmartToken, language, rmvSmartCustomerId, userExtId, userId);
    }

    public static final class GsonTypeAdapter extends com.google.gson.TypeAdapter<RmvSmartUserCreationDetails> {
        private final com.google.gson.TypeAdapter<RmvSmartToken> rmvSmartTokenAdapter;
        private final com.google.gson.TypeAdapter<String> languageAdapter;
        private final com.google.gson.TypeAdapter<String> rmvSmartCustomerIdAdapter;
        private final com.google.gson.TypeAdapter<String> userExtIdAdapter;
        private final com.google.gson.TypeAdapter<String> userIdAdapter;

        /**
         * Each adapter is resolved once from the given Gson, and the token uses whichever adapter
         * that Gson has for RmvSmartToken.
         */
        public GsonTypeAdapter(com.google.gson.Gson gson) {
            this.rmvSmartTokenAdapter = gson.getAdapter(RmvSmartToken.class);
            this.languageAdapter = gson.getAdapter(String.class);
            this.rmvSmartCustomerIdAdapter = gson.getAdapter(String.class);
            this.userExtIdAdapter = gson.getAdapter(String.class);
            this.userIdAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(com.google.gson.stream.JsonWriter out, RmvSmartUserCreationDetails object) throws IOException {
            // A null details object is written as JSON null.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("rmvSmartToken");
            // The key is rmvSmartToken while the accessor is rmvSmartToken2(), which returns the
            // token object rather than the String from the deprecated rmvSmartToken().
            this.rmvSmartTokenAdapter.write(out, object.rmvSmartToken2());
            out.name("language");
            this.languageAdapter.write(out, object.language());
            out.name("rmvSmartCustomerId");
            // Objects from create carry null ids here; whether those nulls appear in the output or
            // are dropped depends on the JsonWriter's serializeNulls setting.
            this.rmvSmartCustomerIdAdapter.write(out, object.rmvSmartCustomerId());
            out.name("userExtId");
            this.userExtIdAdapter.write(out, object.userExtId());
            out.name("userId");
            this.userIdAdapter.write(out, object.userId());
            out.endObject();
        }

        @Override
        public RmvSmartUserCreationDetails read(com.google.gson.stream.JsonReader in) throws IOException {
            // JSON null for the whole object reads back as null, and the token is consumed first.
            if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            RmvSmartToken rmvSmartToken = null;
            String language = null;
            String rmvSmartCustomerId = null;
            String userExtId = null;
            String userId = null;
            while (in.hasNext()) {
                String _name = in.nextName();
                // A null-valued key is consumed and its field stays null.
                if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (_name) {
                    case "rmvSmartToken": {
                        rmvSmartToken = this.rmvSmartTokenAdapter.read(in);
                        break;
                    }
                    case "language": {
                        language = this.languageAdapter.read(in);
                        break;
                    }
                    case "rmvSmartCustomerId": {
                        rmvSmartCustomerId = this.rmvSmartCustomerIdAdapter.read(in);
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
                    // Unknown keys are skipped with their full value.
                    default: {
                        in.skipValue();
                    }
                }
            }
            in.endObject();
            // Missing keys give null arguments; for example {"language":"de"} yields an instance
            // with language "de" and every other field null.
            return new AutoValue_RmvSmartUserCreationDetails(rmvSmartToken, language, rmvSmartCustomerId, userExtId, userId
            );
        }
    }

}
