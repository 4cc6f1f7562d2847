/*
 * Defines the generic-pass REST model as an AutoValue subclass of PassRest. Its instances are
 * GenericPassRestParcel objects whose type is fixed to GENERIC. New passes come from create, known
 * ones are rebuilt with of, visitors dispatch through accept, and Gson uses the adapter returned
 * by typeAdapter.
 */
package com.zalririx.sdk.internal.adapters.json;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.domains.PassType;
import com.zalririx.sdk.api.domains.TariffId;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class GenericPassRest extends PassRest {
    /**
     * Builds a new pass that has no id or creation time yet. Both are passed as null, and the type
     * is always GENERIC.
     */
    public static GenericPassRest create(
        TariffId tariffId,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validUntil,
        String displayName,
        String metaId
    ) {
        // The parameter order of of puts metaId before displayName, so the two are passed here in
        // the reverse of create's own order. Both id and createdAt stay null.
        return of(
            null,
            tariffId,
            classLevel,
            validFrom,
            validUntil,
            null,
            metaId,
            displayName
        );
    }

    public static GenericPassRest of(
        String id,
        TariffId tariffId,
        ClassLevel classLevel,
        Instant validFrom,
        Instant validUntil,
        Instant createdAt,
        String metaId,
        String displayName
    ) {
        // Arguments follow the GenericPassRestParcel constructor order. The pass type is inserted
        // third as GENERIC, so callers cannot choose it.
        return new GenericPassRestParcel(
            id,
            tariffId,
            PassType.GENERIC,
            classLevel,
            validFrom,
            validUntil,
            createdAt,
            metaId,
            displayName
        );
    }

    @SerializedName("displayName")
    public abstract String displayName();

    @SerializedName("metaId")
    public abstract String metaId();

    @Override
    public <R> R accept(Visitor<R> visitor) {
        // Selects the visit overload for GenericPassRest, so a Visitor handles each PassRest
        // subtype without instanceof checks.
        return visitor.visit(this);
    }

    public static TypeAdapter<GenericPassRest> typeAdapter(Gson gson) {
        return new GenericPassRestValue.GsonTypeAdapter(gson);
    }}
