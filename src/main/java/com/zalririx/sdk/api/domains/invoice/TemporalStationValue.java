/*
 * Immutable value pairing a required instant with a required station name; the journey item's
 * start and end hold values of this type. The constructor throws NullPointerException for the
 * first null argument, at before stationName.
 */
package com.zalririx.sdk.api.domains.invoice;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

abstract class TemporalStationValue extends TemporalStation {

    TemporalStationValue(
            Instant at,
            String stationName
    ) {
        if (at == null) {
            throw new NullPointerException("Null at");
        } else {
            this.at = at;
        }

        if (stationName == null) {
            throw new NullPointerException("Null stationName");
        } else {
            this.stationName = stationName;
        }
    }

    @Override
    @SerializedName("at")
    public Instant at() {
        return at;
    }

    @Override
    @SerializedName("stationName")
    public String stationName() {
        return stationName;
    }

    @Override
    public String toString() {
        return "TemporalStation{"
                + "at=" + at + ", "
                + "stationName=" + stationName
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any TemporalStation implementation with an equal instant and an equal station name
        // compares equal. The name is compared with String.equals, so matching is case-sensitive.
        if (o instanceof TemporalStation) {
            TemporalStation that = (TemporalStation) o;
            return (this.at.equals(that.at()))
                    && (this.stationName.equals(that.stationName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash mixes at and then stationName, which keeps it consistent with equals.
        int h = 1;
        h *= 1000003;
        h ^= this.at.hashCode();
        h *= 1000003;
        h ^= this.stationName.hashCode();
        return h;
    }


    private final Instant at;
    private final String stationName;
}
