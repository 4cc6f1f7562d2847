/*
 * Provides a hand-written Gson TypeAdapter for GenericPassRest that reads and writes nine pass
 * fields by name, delegating each value to Gson's adapter for that field's type. Reading collects
 * the fields into locals in whatever order the keys arrive and builds a GenericPassRestParcel once
 * the object ends; writing emits the same nine names, so written output reads back to the same
 * fields. The abstract class itself only forwards its constructor arguments to BasePassRest.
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

abstract class GenericPassRestValue extends BasePassRest {

    GenericPassRestValue(
            final String id,
            final TariffId tariffId,
            final PassType type,
            final ClassLevel classLevel,
            final Instant validFrom,
            final Instant validTo,
            final Instant createdAt,
            final String metaId,
            final String displayName
    ) {
        super(id, tariffId, type, classLevel, validFrom, validTo, createdAt, metaId, displayName);
    }

    /**
     * The Gson passed in must be able to supply adapters for TariffId, PassType, ClassLevel and
     * Instant; they are looked up once here and reused for every read and write.
     */
    public static final class GsonTypeAdapter extends TypeAdapter<GenericPassRest> {
        private final TypeAdapter<String> idAdapter;
        private final TypeAdapter<TariffId> tariffIdAdapter;
        private final TypeAdapter<PassType> typeAdapter;
        private final TypeAdapter<ClassLevel> classLevelAdapter;
        private final TypeAdapter<Instant> validFromAdapter;
        private final TypeAdapter<Instant> validToAdapter;
        private final TypeAdapter<Instant> createdAtAdapter;
        private final TypeAdapter<String> metaIdAdapter;
        private final TypeAdapter<String> displayNameAdapter;

        public GsonTypeAdapter(Gson gson) {
            // Each field keeps its own adapter reference even where types repeat, one per JSON key
            // read or written below.
            this.idAdapter = gson.getAdapter(String.class);
            this.tariffIdAdapter = gson.getAdapter(TariffId.class);
            this.typeAdapter = gson.getAdapter(PassType.class);
            this.classLevelAdapter = gson.getAdapter(ClassLevel.class);
            this.validFromAdapter = gson.getAdapter(Instant.class);
            this.validToAdapter = gson.getAdapter(Instant.class);
            this.createdAtAdapter = gson.getAdapter(Instant.class);
            this.metaIdAdapter = gson.getAdapter(String.class);
            this.displayNameAdapter = gson.getAdapter(String.class);
        }

        @Override
        public GenericPassRest read(JsonReader reader) throws IOException {
            // A JSON null where the object should be gives back null rather than a pass.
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
            String metaId = null;
            String displayName = null;

            while (reader.hasNext()) {
                String _name = reader.nextName();

                // A key whose value is null is consumed and skipped, so that field keeps its null
                // default exactly as if the key were absent.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }

                // Each matched case ends with continue, which moves on to the next key of the
                // while loop; if a key appears twice, the later value overwrites the earlier one.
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
                    case "metaId": {
                        metaId = this.metaIdAdapter.read(reader);
                        continue;
                    }
                    case "displayName": {
                        displayName = this.displayNameAdapter.read(reader);
                        continue;
                    }
                    // Unknown keys have their whole value skipped, nested objects and arrays
                    // included, so extra fields from the server do not break parsing.
                    default: {
                        reader.skipValue();
                    }
                }
            }
            reader.endObject();
            // No field is required: a body of {} yields a parcel whose nine fields are all null.
            return new GenericPassRestParcel(
                    id,
                    tariffId,
                    type,
                    classLevel,
                    validFrom,
                    validTo,
                    createdAt,
                    metaId,
                    displayName);
        }

        @Override
        public void write(JsonWriter out, GenericPassRest restObject) throws IOException {
            // A null pass is written as JSON null, the counterpart of the null check in read.
            if (restObject == null) {
                out.nullValue();
                return;
            }
            // All nine names are written in a fixed order even when a value is null; whether such
            // a pair then appears as null or is dropped depends on the writer's serializeNulls
            // setting.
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
            out.name("metaId");
            this.metaIdAdapter.write(out, restObject.metaId());
            out.name("displayName");
            this.displayNameAdapter.write(out, restObject.displayName());
            out.endObject();
        }
    }
}
