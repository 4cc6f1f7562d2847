/*
 * Station with an id, a name, a point location and the communities it belongs to. It is built
 * through create or read and written as JSON, and each property maps to the JSON key of the same
 * name.
 */
package com.zalririx.sdk.api.domains;

import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@AutoValue
public abstract class Station {

    public static Station create(
            String id,
            String name,
            GeoJsonPoint location,
            List<CommunityId> communities
    ) {
        // The generated constructor takes its arguments in the order the abstract getters are
        // declared, so reordering those getters means changing this call too.
        return new AutoValue_Station(id, name, location, communities);
    }

    @SerializedName("id")
    public abstract String id();

    @SerializedName("name")
    public abstract String name();

    @SerializedName("location")
    public abstract GeoJsonPoint location();

    @SerializedName("communities")
    public abstract List<CommunityId> communities();

    public static TypeAdapter<Station> typeAdapter(Gson gson) {
        return new AutoValue_Station.GsonTypeAdapter(gson);
    }
}
