/*
 * Stores one station visit on a route: its id, name and timestamp. All three are required to be
 * non-null and are returned unchanged by the accessors. equals, hashCode and toString use all
 * three in the same order, and equals accepts any RouteStation through its accessors.
 */
package com.zalririx.sdk.api.domains.journey;

import com.zalririx.sdk.api.domains.Instant;
import com.google.gson.annotations.SerializedName;

abstract class BaseRouteStation extends RouteStation {

    /**
     * Checks run in parameter order, and the first null argument throws a NullPointerException
     * carrying its name, for example "Null stationName" when only the name is missing.
     */
    BaseRouteStation(
            final String stationId,
            final String stationName,
            final Instant timestamp) {
        if (stationId == null) {
            throw new NullPointerException("Null stationId");
        }
        this.stationId = stationId;
        if (stationName == null) {
            throw new NullPointerException("Null stationName");
        }
        this.stationName = stationName;
        if (timestamp == null) {
            throw new NullPointerException("Null timestamp");
        }
        this.timestamp = timestamp;
    }

    private final String stationId;
    private final String stationName;
    private final Instant timestamp;

    /**
     * All three values must match, so the same station reached at two different timestamps gives
     * unequal objects.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RouteStation) {
            RouteStation that = (RouteStation) o;
            return (this.stationId.equals(that.stationId()))
                    && (this.stationName.equals(that.stationName()))
                    && (this.timestamp.equals(that.timestamp()));
        }
        return false;
    }

    /**
     * Uses the same multiply-then-XOR fold: 1 becomes 1000003 ^ stationId's hash, that result
     * times 1000003 is XORed with stationName's hash, then the timestamp's hash follows the same
     * way, with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.stationId.hashCode();
        h$ *= 1000003;
        h$ ^= this.stationName.hashCode();
        h$ *= 1000003;
        h$ ^= this.timestamp.hashCode();
        return h$;
    }

    @SerializedName("stationId")
    @Override
    public String stationId() {
        return stationId;
    }

    @SerializedName("stationName")
    @Override
    public String stationName() {
        return stationName;
    }

    @SerializedName("timestamp")
    @Override
    public Instant timestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "RouteStation{"
                + "stationId=" + stationId
                + ", stationName=" + stationName
                + ", timestamp=" + timestamp
                + "}";
    }

}
