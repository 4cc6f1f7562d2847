/*
 * Sends one batch of a tracker's stored events, normally or as late events; lastPersistenceId
 * marks where the caller's draining loop should stop.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

public interface SingleBatchFlusher {


    enum BatchResult {
        SUCCESS_CLOSE_SENT,
        SUCCESS_CHECKOUT_SENT,
        SUCCESS_DONE,
        SUCCESS_MORE,
        ERROR_TRACKER_CLOSED,

        ERROR
    }

    BatchResult flushBatch(final TrackerId trackerId, final long lastPersistenceId);

    BatchResult flushLateBatch(final TrackerId trackerId, final long lastPersistenceId);
}
