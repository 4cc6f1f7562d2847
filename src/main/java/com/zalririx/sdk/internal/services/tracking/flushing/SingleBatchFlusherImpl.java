/*
 * Reads up to 100 of a tracker's oldest stored events, posts them over HTTP, and deletes them only
 * after the backend accepts them, so a failed send leaves them for the next attempt. The result
 * tells the caller whether to ask for another batch, whether a close or checkout event went out,
 * or that sending failed. The late path uses postEventsChecked and reports only done, more or
 * error.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.http.api.TrackingEventApi;
import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.adapters.https.model.HttpSynchronousResponse;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.TrackingEventType;
import com.zalririx.sdk.internal.domains.events.SortedEventsBatch;

public class SingleBatchFlusherImpl implements SingleBatchFlusher {

    /**
     * With no new events arriving, 250 stored events take three calls: 100, 100, then 50.
     */
    private static final int BATCH_SIZE = 100;

    private final EventStore eventsSqliteAdapter;
    private final TrackingEventApi eventsHttpAdapter;
    private final LogWriter logService;

    public SingleBatchFlusherImpl(final EventStore eventsSqliteAdapter,
                                  final TrackingEventApi eventsHttpAdapter,
                                  final LogWriter logService) {
        this.eventsSqliteAdapter = eventsSqliteAdapter;
        this.eventsHttpAdapter = eventsHttpAdapter;
        this.logService = logService;
    }

    @Override
    public BatchResult flushBatch(final TrackerId trackerId, final long lastPersistenceId) {

        final SortedEventsBatch batch = eventsSqliteAdapter.getOldestEvents(trackerId, BATCH_SIZE);

        if (batch.isEmpty()) {
            logService.log(Log.create(Log.Level.debug, "SingleEventsBatchFlusherImpl", "flushEventsBatch() no events to flush"));
            return BatchResult.SUCCESS_DONE;
        }

        try {
            logService.log(Log.create(Log.Level.debug, "SingleEventsBatchFlusherImpl", "flushEventsBatch() will send " + batch.getEvents().size()
                    + " events with maxPersistenceId=" + batch.maxPersistenceId()));

            final HttpSynchronousResponse response = eventsHttpAdapter.postEvents(trackerId, batch.getEvents());

            // Only the code checked below maps to ERROR_TRACKER_CLOSED. Every other error is
            // logged and returns ERROR, and the events stay stored.
            if (!response.isSuccessful()) {

                // backend error code for a tracker that is already closed
                if (response.getErrorResponse().getCode() == 67207169) {
                    return BatchResult.ERROR_TRACKER_CLOSED;
                }

                // other errors
                logService.log(Log.create(Log.Level.error, "SingleEventsBatchFlusherImpl",
                        "flushEventsBatch() unexpected error from backend: " + response.getErrorResponse().getMessage()));
                return BatchResult.ERROR;
            }

            // If deletion throws, the catch returns ERROR and these events remain stored for a
            // later send.
            eventsSqliteAdapter.deleteUpTo(trackerId, batch.maxPersistenceId());

        } catch (Throwable t) {
            logService.log(Log.create(Log.Level.error, "SingleEventsBatchFlusherImpl", "Error flushing event batch: " + t.getMessage(), t));
            return BatchResult.ERROR;
        }

        // These checks end the caller's loop even when events below the snapshot remain. CLOSED is
        // tested first, so a batch with both types reports SUCCESS_CLOSE_SENT.
        if (batch.containsEventType(TrackingEventType.CLOSED)) {
            return BatchResult.SUCCESS_CLOSE_SENT;
        }

        if (batch.containsEventType(TrackingEventType.CHECKOUT)) {
            return BatchResult.SUCCESS_CHECKOUT_SENT;
        }

        // A batch ending at 200 with a snapshot of 250 asks for more, while one ending at 250 or
        // beyond means done.
        if (batch.maxPersistenceId() < lastPersistenceId) {
            return BatchResult.SUCCESS_MORE;
        }

        return BatchResult.SUCCESS_DONE;
    }

    @Override
    public BatchResult flushLateBatch(final TrackerId trackerId, final long lastPersistenceId) {

        logService.log(Log.create(Log.Level.debug, "SingleEventsBatchFlusherImpl", "flushLateEventsBatch()"));

        final SortedEventsBatch batch = eventsSqliteAdapter.getOldestEvents(trackerId, BATCH_SIZE);

        // A null batch, like an empty one, means nothing to send.
        if (batch == null || batch.isEmpty()) {
            return BatchResult.SUCCESS_DONE;
        }

        try {
            logService.log(Log.create(Log.Level.debug, "SingleEventsBatchFlusherImpl", "flushLateEventsBatch() will send " + batch.getEvents().size()
                    + " events with maxPersistenceId=" + batch.maxPersistenceId()));

            final HttpSynchronousResponse response = eventsHttpAdapter.postEventsChecked(trackerId, batch.getEvents());

            // Any unsuccessful response here is ERROR, with no closed-tracker case, and the batch
            // stays stored.
            if (!response.isSuccessful()) {
                // other errors
                logService.log(Log.create(Log.Level.error, "SingleEventsBatchFlusherImpl",
                        "flushLateEventsBatch() unexpected error from backend: " + response.getErrorResponse().getMessage()));

                return BatchResult.ERROR;
            }

            eventsSqliteAdapter.deleteUpTo(trackerId, batch.maxPersistenceId());

        } catch (Throwable t) {
            logService.log(Log.create(Log.Level.error, "SingleEventsBatchFlusherImpl", "Error flushing late event batch: " + t.getMessage(), t));
            return BatchResult.ERROR;
        }

        if (batch.maxPersistenceId() < lastPersistenceId) {
            return BatchResult.SUCCESS_MORE;
        }

        return BatchResult.SUCCESS_DONE;
    }
}
