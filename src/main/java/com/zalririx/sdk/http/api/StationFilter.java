/*
 * Immutable value holding one flag, with equality, hashing and text all derived from that flag
 * alone.
 */
package com.zalririx.sdk.http.api;

import androidx.annotation.Nullable;

/**
 * Filter for station lookups; {@link #getUserHasAdditionalCommunity()} yields null instead of false.
 */
public final class StationFilter {

    private final boolean userHasAdditionalCommunity;

    public StationFilter(boolean userHasAdditionalCommunity) {
        this.userHasAdditionalCommunity = userHasAdditionalCommunity;
    }

    /**
     * The no-argument form gives the false flag, so its getter returns null.
     */
    public StationFilter() {
        this(false);
    }

    @Nullable
    public final Boolean getUserHasAdditionalCommunity() {
        // Example: new StationFilter(true) yields Boolean.TRUE and new StationFilter() yields
        // null, so callers never receive Boolean.FALSE.
        return userHasAdditionalCommunity ? Boolean.TRUE : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof StationFilter) {
            StationFilter other = (StationFilter) o;
            // Two filters are equal exactly when their flags match.
            return userHasAdditionalCommunity == other.userHasAdditionalCommunity;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal flags give the same 1 or 0.
        return userHasAdditionalCommunity ? 1 : 0;
    }

    @Override
    public String toString() {
        return "AdditionalCommunityFlag(userHasAdditionalCommunity=" + userHasAdditionalCommunity + ")";
    }
}
