/*
 * Drains one tracker's stored events by calling a SingleBatchFlusher repeatedly until it stops
 * reporting SUCCESS_MORE, then maps the last batch result to a FlushResult. A lock from
 * LockFactory lets only one flush run at a time per instance, and a concurrent caller gets
 * ALREADY_IN_USE at once instead of waiting. The highest stored persistence id is read once up
 * front and passed to every batch call as the stopping point.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.NoWhenBranchMatchedException;

public final class MultipleBatchesFlusher implements EventsBatchesFlusher {

    /**
     * Each createLock call returns a new ReentrantLock, so two flushers built from the same
     * factory do not share a lock.
     */
    public static final class LockFactory {

        public final static LockFactory instance = new LockFactory();

        private LockFactory() {
            // Force the usage of the singleton
        }

        public final Lock createLock() {
            return new ReentrantLock();
        }
    }

    private final EventStore eventsSqliteAdapter;
    private final SingleBatchFlusher singleBatchFlusher;
    private final LogWriter logService;


    private final Lock lock;

    public MultipleBatchesFlusher(final LockFactory lockFactory,
                                  final EventStore eventsSqliteAdapter,
                                  final SingleBatchFlusher flusher,
                                  final LogWriter logService) {

        this.eventsSqliteAdapter = eventsSqliteAdapter;
        this.singleBatchFlusher = flusher;
        this.logService = logService;
        this.lock = lockFactory.createLock();
    }

    @Override
    public final FlushResult flush(final TrackerId trackerId) {

        final boolean lateEvents = false;
        return flush(trackerId, lateEvents);
    }

    @Override
    public final FlushResult flush(final TrackerId trackerId, final boolean lateEvents) {

        logService.log(Log.create(Log.Level.info, "MultipleEventsBatchesFlusherImpl", "flushEventsBatches() lateEvents=" + lateEvents + " hashCode=" + hashCode()));

        // tryLock does not block: while another thread holds the lock this returns ALREADY_IN_USE
        // immediately, though a nested call on the same thread would still get in.
        if (!lock.tryLock()) {
            logService.log(Log.create(Log.Level.warn, "MultipleEventsBatchesFlusherImpl", "flushEventsBatches() already in use! Will stop"));
            return FlushResult.ALREADY_IN_USE;
        }

        try {

            // Snapshot of the newest stored id. A value of -1 means nothing is stored for this
            // tracker, and that early return still releases the lock through finally.
            final long maxPersistenceId = eventsSqliteAdapter.getMaxPersistenceId(trackerId);

            if (maxPersistenceId == -1) {
                logService.log(Log.create(Log.Level.debug, "MultipleEventsBatchesFlusherImpl", "flushEventsBatches() no events to flush, will stop"));
                return FlushResult.SUCCESS;
            }

            logService.log(Log.create(Log.Level.debug, "MultipleEventsBatchesFlusherImpl", "flushEventsBatches() will flush up to persistenceId=" + maxPersistenceId));

            SingleBatchFlusher.BatchResult singleBatchResult;
            // Each pass sends the oldest batch, and the loop ends once a batch's highest id is not
            // below the snapshot, or on any error, close or checkout result. For example, with a
            // snapshot of 250 and batches ending at 100, 200 and 260, the first two give
            // SUCCESS_MORE and the third ends the loop.
            do {
                singleBatchResult = lateEvents ? singleBatchFlusher.flushLateBatch(trackerId, maxPersistenceId)
                        : singleBatchFlusher.flushBatch(trackerId, maxPersistenceId);
            } while (singleBatchResult == SingleBatchFlusher.BatchResult.SUCCESS_MORE);

            logService.log(Log.create(Log.Level.debug, "MultipleEventsBatchesFlusherImpl",
                    "flushEventsBatches() flushing done maxPersistenceId=" + maxPersistenceId
                            + ", singleBatchResult=" + singleBatchResult));

            return toFlushResult(singleBatchResult);

        } finally {
            // Released on every path, including exceptions from the store or the batch flusher, so
            // the next flush is not rejected.
            lock.unlock();
        }
    }

    /**
     * SUCCESS_MORE cannot leave the loop but still maps to SUCCESS. The default branch fires only
     * for a BatchResult constant with no case here.
     */
    private FlushResult toFlushResult(SingleBatchFlusher.BatchResult singleBatchFlusherResult) {

        final FlushResult result;

        switch (singleBatchFlusherResult) {
            case SUCCESS_MORE:
            case SUCCESS_DONE:
                result = FlushResult.SUCCESS;
                break;
            case SUCCESS_CLOSE_SENT:
                result = FlushResult.SUCCESS_CLOSE_SENT;
                break;
            case SUCCESS_CHECKOUT_SENT:
                result = FlushResult.SUCCESS_CHECKOUT_SENT;
                break;
            case ERROR_TRACKER_CLOSED:
                result = FlushResult.ERROR_TRACKER_CLOSED;
                break;
            case ERROR:
                result = FlushResult.ERROR;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return result;
    }
}
