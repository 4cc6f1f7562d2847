/*
 * Concrete PromoCodeEntry that passes its one string up to ImmutablePromoCodeEntry, together with
 * a Gson adapter for the JSON object {"promoCode": ...}. Writing emits that single key, and
 * reading picks it out among any others and wraps it in a new AutoValue_PromoCodeEntry.
 */
package com.zalririx.sdk.api.domains.user;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_PromoCodeEntry extends ImmutablePromoCodeEntry {

    AutoValue_PromoCodeEntry(String promoCode) {
        super(promoCode);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<PromoCodeEntry> {
        private final TypeAdapter<String> promoCodeAdapter;

        /**
         * Gson's String adapter is fetched once and reused.
         */
        public GsonTypeAdapter(Gson gson) {
            this.promoCodeAdapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter out,
                          PromoCodeEntry object) throws IOException {
            // A null entry becomes JSON null.
            if (object == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("promoCode");
            this.promoCodeAdapter.write(out, object.promoCode());
            out.endObject();
        }

        @Override
        public PromoCodeEntry read(JsonReader in) throws IOException {
            // JSON null reads back as a null entry once the token has been consumed.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            in.beginObject();
            String promoCode = null;
            while (in.hasNext()) {
                String _name = in.nextName();
                // A null promoCode value is skipped, leaving promoCode null.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (_name) {
                    case "promoCode": {
                        promoCode = this.promoCodeAdapter.read(in);
                        break;
                    }
                    // Every other key's value is skipped whole.
                    default: {
                        in.skipValue();
                    }
                }
            }
            in.endObject();
            // An object without promoCode, such as {}, still yields an entry, and its promoCode is
            // null.
            return new AutoValue_PromoCodeEntry(promoCode
            );
        }
    }

}
