/*
 * Holds one route segment as an immutable pair of non-null start and end stations. equals,
 * hashCode and toString are all built from those two values, and equality accepts any RouteSegment
 * through its accessors.
 */
package com.zalririx.sdk.api.domains.journey;

import com.google.gson.annotations.SerializedName;

abstract class BaseRouteSegment extends RouteSegment {

    /**
     * start is checked before end, so when both are null the exception message is "Null start".
     */
    BaseRouteSegment(
            final RouteStation start,
            final RouteStation end) {
        if (start == null) {
            throw new NullPointerException("Null start");
        }
        this.start = start;
        if (end == null) {
            throw new NullPointerException("Null end");
        }
        this.end = end;
    }

    private final RouteStation start;
    private final RouteStation end;

    @SerializedName("end")
    @Override
    public RouteStation end() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RouteSegment) {
            RouteSegment that = (RouteSegment) o;
            return (this.start.equals(that.start()))
                    && (this.end.equals(that.end()));
        }
        return false;
    }

    /**
     * After start's hash is mixed in, it is multiplied by 1000003 once more before end's hash is
     * XORed in. Swapping start and end therefore usually changes the hash, just as a reversed
     * segment is unequal.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.start.hashCode();
        h$ *= 1000003;
        h$ ^= this.end.hashCode();
        return h$;
    }

    @SerializedName("start")
    @Override
    public RouteStation start() {
        return start;
    }

    @Override
    public String toString() {
        return "RouteSegment{"
                + "start=" + start
                + ", end=" + end
                + "}";
    }

}
