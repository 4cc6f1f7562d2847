/*
 * Thins positions: the first is always accepted, and a later one only if it is at least 2.0 away
 * from the last accepted position, in distanceBetween's units, and at least 10 seconds from it in
 * either direction.
 */
package com.zalririx.sdk.community.monitor;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

class PositionFilter {
    private PositionEvent lastAccepted;

    static long timeBetweenMillis(final PositionEvent position, final PositionEvent lastPosition) {
        return Math.abs(Duration.between(position.getTimestamp(), lastPosition.getTimestamp()).toMillis());
    }

    public boolean accept(final PositionEvent position) {
        if (lastAccepted == null) {
            lastAccepted = position;
            return true;
        }

        if (lastAccepted.distanceBetween(position) >= 2.0f
                && timeBetweenMillis(position, lastAccepted) >= 10000L) {
            lastAccepted = position;
            return true;
        }

        return false;
    }
}
