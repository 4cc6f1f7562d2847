/*
 * Contract for flushing a tracker's stored events; FlushResult reports a sent close or checkout,
 * an error, or a flush already running.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

public interface EventsBatchesFlusher {

    enum FlushResult {
        SUCCESS_CLOSE_SENT,
        SUCCESS_CHECKOUT_SENT,
        SUCCESS,
        ERROR_TRACKER_CLOSED,
        ERROR,
        ALREADY_IN_USE
    }

    FlushResult flush(TrackerId trackerId);

    FlushResult flush(TrackerId trackerId, boolean lateEvents);
}
