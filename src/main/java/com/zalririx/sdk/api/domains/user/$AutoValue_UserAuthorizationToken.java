/*
 * Serialises UserAuthorizationToken as a one-key JSON object {"token": ...} and reads that form
 * back into a UserAuthorizationTokenParcel. The outer abstract class only forwards the token to
 * ImmutableUserAuthorizationToken, and the nested adapter does the JSON work through Gson's String
 * adapter.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_UserAuthorizationToken extends ImmutableUserAuthorizationToken {
    $AutoValue_UserAuthorizationToken(String token) {
        super(token);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<UserAuthorizationToken> {
        private final TypeAdapter<String> tokenAdapter;

        public GsonTypeAdapter(Gson gson) {
            this.tokenAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter out,
                          UserAuthorizationToken object) throws IOException {
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("token");
            // The JSON key is token but the accessor is value(), so a rename on either side must
            // keep the key token or round trips break.
            this.tokenAdapter.write(out, object.value());
            out.endObject();
        }

        @Override
        public UserAuthorizationToken read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            String token = null;
            while (in.hasNext()) {
                String _name = in.nextName();
                // A null token value is skipped, which leaves token null just as a missing key
                // would.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (_name) {
                    case "token": {
                        token = this.tokenAdapter.read(in);
                        break;
                    }
                    // Any other key is skipped together with its whole value.
                    default: {
                        in.skipValue();
                    }
                }
            }
            in.endObject();
            // An object with no usable token key, such as {}, still yields a parcel, and its token
            // is null.
            return new UserAuthorizationTokenParcel(token
            );
        }
    }
}
