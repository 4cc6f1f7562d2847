/*
 * Provides a hand-written Gson TypeAdapter for HalfFarePassRest covering seven pass fields: id,
 * tariff, type, class level, the validity window and creation time. The reader walks the JSON
 * object key by key into locals and builds a HalfFarePassRestParcel at the end, and the writer
 * emits the same seven keys, so the two stay symmetrical. The abstract class only passes its
 * constructor arguments on to AbstractHalfFarePassRest.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class HalfFarePassRestValue extends AbstractHalfFarePassRest {

    HalfFarePassRestValue(
            final String id,
            final TariffId tariffId,
            final PassType type,
            final ClassLevel classLevel,
            final Instant validFrom,
            final Instant validTo,
            final Instant createdAt
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt);
    }

    /**
     * Adapters for each field type are fetched once from the given Gson when this is built, so
     * that Gson must already handle TariffId, PassType, ClassLevel and Instant.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<HalfFarePassRest> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<TariffId> tariffIdAdapter;
        private final TypeAdapter<PassType> typeAdapter;
        private final TypeAdapter<ClassLevel> classLevelAdapter;
        private final TypeAdapter<Instant> validFromAdapter;
        private final TypeAdapter<Instant> validToAdapter;
        private final TypeAdapter<Instant> createdAtAdapter;

        public GsonTypeAdapter(Gson gson) {
            this.idAdapter = gson.getAdapter(String.class);
            this.tariffIdAdapter = gson.getAdapter(TariffId.class);
            this.typeAdapter = gson.getAdapter(PassType.class);
            this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
            this.validFromAdapter = gson.getAdapter(Instant.class);
            this.validToAdapter = gson.getAdapter(Instant.class);
            this.createdAtAdapter = gson.getAdapter(Instant.class);
        }

        @Override
        public HalfFarePassRest read(JsonReader reader) throws IOException {
            // A top-level JSON null reads as a null pass.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            reader.beginObject();
            String id = null;
            TariffId tariffId = null;
            PassType type = null;
            ClassLevel classLevel = null;
            Instant validFrom = null;
            Instant validTo = null;
            Instant createdAt = null;

            while (reader.hasNext()) {
                String _name = reader.nextName();

                // Null values are consumed and ignored, leaving the matching local at null just
                // like a missing key.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }

                // The continue in each case resumes the key loop; a repeated key simply replaces
                // the value read before.
                switch (_name) {
                    case "id": {
                        id = this.idAdapter.read(reader);
                        continue;
                    }
                    case "tariffId": {
                        tariffId = this.tariffIdAdapter.read(reader);
                        continue;
                    }
                    case "type": {
                        type = this.typeAdapter.read(reader);
                        continue;
                    }
                    case "classLevel": {
                        classLevel = this.classLevelAdapter.read(reader);
                        continue;
                    }
                    case "validFrom": {
                        validFrom = this.validFromAdapter.read(reader);
                        continue;
                    }
                    case "validTo": {
                        validTo = this.validToAdapter.read(reader);
                        continue;
                    }
                    case "createdAt": {
                        createdAt = this.createdAtAdapter.read(reader);
                        continue;
                    }
                    // Any key outside the seven known ones has its value skipped in full, so
                    // unknown fields are tolerated.
                    default: {
                        reader.skipValue();
                    }
                }
            }
            reader.endObject();
            // Fields that never appeared arrive here as null; nothing checks that any of them were
            // present.
            return new HalfFarePassRestParcel(id, tariffId, type, classLevel, validFrom, validTo,
                    createdAt);
        }

        @Override
        public void write(JsonWriter out, HalfFarePassRest restObject) throws IOException {
            // Writing a null pass produces JSON null, matching what read returns for it.
            if (restObject == null) {
                out.nullValue();
                return;
            }
            // The seven keys are always named in this order; null values are emitted or omitted
            // according to the writer's serializeNulls setting.
            out.beginObject();
            out.name("id");
            this.idAdapter.write(out, restObject.id());
            out.name("tariffId");
            this.tariffIdAdapter.write(out, restObject.tariffId());
            out.name("type");
            this.typeAdapter.write(out, restObject.type());
            out.name("classLevel");
            this.classLevelAdapter.write(out, restObject.classLevel());
            out.name("validFrom");
            this.validFromAdapter.write(out, restObject.validFrom());
            out.name("validTo");
            this.validToAdapter.write(out, restObject.validTo());
            out.name("createdAt");
            this.createdAtAdapter.write(out, restObject.createdAt());
            out.endObject();
        }
    }
}
