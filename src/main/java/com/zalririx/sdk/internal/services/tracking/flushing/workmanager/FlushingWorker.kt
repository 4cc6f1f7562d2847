package com.zalririx.sdk.internal.services.tracking.flushing.workmanager

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zalririx.sdk.api.ZalririxSdk
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.di.SdkComponentHolder
import com.zalririx.sdk.core.tracking.log.LogWriter
import com.zalririx.sdk.storage.DatabaseHelper
import com.zalririx.sdk.internal.domains.Log.Level
import com.zalririx.sdk.internal.services.tracking.flushing.EventBroadcaster
import com.zalririx.sdk.internal.services.tracking.flushing.EventsBatchesFlusher
import com.zalririx.sdk.internal.services.tracking.flushing.EventsBatchesFlusher.FlushResult
import com.zalririx.sdk.internal.domains.Log as SdkLog

/**
 * This class executes the flush operation. After each flushing it also schedules the next one.
 */
internal class FlushingWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    /**
     * Initializes the database if there is no SDK instance yet.
     * Returns true when the database had to be initialized here.
     */
    private fun ensureDatabaseReady(): Boolean {
        // if SDK instance is null, then database has to be initialised here
        return if (ZalririxSdk.instance == null) {
            Log.e(
                "FlushingWorker",
                "There is no SDK instance, local database requires initialisation"
            )
            // This runs only when ZalririxSdk.instance is null, so the worker can flush even when
            // the SDK was never created in this process.
            DatabaseHelper.initialize(applicationContext)
            true
        } else
            false
    }

    /**
     * Executes flush on multiple events groups stored in the database.
     */
    private fun flushEvents(
        trackerId: TrackerId,
        eventsBatchesFlusher: EventsBatchesFlusher
    ): FlushResult {
        val flushingResult = eventsBatchesFlusher.flush(trackerId)

          logService.log(
            SdkLog.create(
                Level.debug,
                "FlushingWorker",
                "performFlushWork() events flushed: ${flushingResult.name}"
            )
        )

        // ALREADY_IN_USE is broadcast like SUCCESS; results not listed here send no broadcast but
        // are still returned to doWork.
        when (flushingResult) {
            FlushResult.SUCCESS,
            FlushResult.ALREADY_IN_USE -> notifier.send(
                "com.zalririx.sdk.events.PUBLISHING_EVENT_CALLED", trackerId
            )
            FlushResult.SUCCESS_CLOSE_SENT -> notifier.send(
                "com.zalririx.sdk.events.PUBLISHING_EVENT_CLOSED_SENT", trackerId
            )
            FlushResult.SUCCESS_CHECKOUT_SENT -> notifier.send(
                "com.zalririx.sdk.events.PUBLISHING_EVENT_CHECKOUT_SENT", trackerId
            )
            FlushResult.ERROR -> notifier.send(
                "com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED", trackerId
            )
            FlushResult.ERROR_TRACKER_CLOSED -> notifier.send(
                "com.zalririx.sdk.events.PUBLISHING_EVENT_TRACKER_NOT_ACTIVE", 67207169
            )
            else -> {} // do nothing for other cases
        }
        return flushingResult
    }

    private lateinit var notifier: EventBroadcaster
    private lateinit var logService: LogWriter

    /**
     * This is main method that is executing every time it is triggered by the WorkManager when
     * flushing job is scheduled for the WorkManager.
     */
    override fun doWork(): Result {

        return try {

            // The component is built first because logService and notifier are lateinit and are
            // read by flushEvents, flushLateEvents and the catch block, so they must be assigned
            // before any of those run.
            val sdkComponent = SdkComponentHolder.createComponent(applicationContext)

            logService = sdkComponent.config
            notifier = sdkComponent.trackingConfig
            val multipleEventsBatchesFlusher = sdkComponent.eventsBatchesFlusher
            val scheduler = sdkComponent.workManagerScheduler

            // These keys must match those written by buildInputData; a missing interval falls back
            // to 30 000 ms, and a missing late flag means a regular flush.
            val trackerId = TrackerId.create(inputData.getString("TRACKER_ID_KEY"))
            val late = inputData.getBoolean("LATE_EVENTS_KEY", false)
            val interval = Duration.ofMillis(inputData.getLong("INTERVAL_KEY", 30_000))

            // check if it is needed to initialize on database as long as that is triggered
            // without ZalririxSdk instance directly (WorkManager can triggered it in background for instance)
            val coldInit = ensureDatabaseReady()

            logService.log(
                SdkLog.create(
                    Level.debug,
                    "FlushingWorker",
                    "FLUSHING doWork() " +
                            "trackerId=$trackerId, eventsAreLate=$late, interval=${interval.toMillis()}, " +
                            "databaseRequiredNewInit=$coldInit"
                )
            )

            // The late-events run flushes once and then cancels all work, so it never queues
            // another flush.
            if (late) {
                // The late flush's outcome only goes out as a broadcast; the worker reports
                // success even when that flush failed.
                flushLateEvents(trackerId, multipleEventsBatchesFlusher)
                // when running as a late submission worker we're not interested in more work
                scheduler.cancelAllWork()
                return Result.success()
            }

            val flushResult = flushEvents(trackerId, multipleEventsBatchesFlusher)

            // in case the tracker was closed or the close was sent,
            // only the late events are scheduled
            val shouldScheduleLateWork = flushResult == FlushResult.ERROR_TRACKER_CLOSED || flushResult == FlushResult.SUCCESS_CLOSE_SENT
            // A closed tracker or a sent close ends the periodic chain, and a single late-events
            // run is queued instead of the next interval.
            if (shouldScheduleLateWork) {
                scheduler.enqueueSchedulingForLateEvents(trackerId)
                return Result.success()
            }

            // otherwise, schedule the next batch of work
            scheduler.enqueueScheduling(trackerId, interval)
            Result.success()

        } catch (throwable: Throwable) {
            // log the unexpected problem and let the WorkManager retry this request
            try {
                // Logging can itself throw, for example when the failure happened before
                // logService was assigned; the Android log is then used instead.
                logService.log(
                    SdkLog.create(
                        Level.error,
                        "FlushingWorker",
                        "FLUSHING doWork() unexpected error: ${throwable.message}",
                        throwable
                    )
                )
            } catch (innerThrowable: Throwable){
                Log.e("FlushingWorker", throwable.message, throwable)
            }

            // Every failure, including one in component creation or reading input, asks
            // WorkManager to run this request again.
            Result.retry()
        }
    }

    private fun flushLateEvents(
        trackerId: TrackerId,
        multipleEventsBatchesFlusher: EventsBatchesFlusher
    ) {
        val flushingResult = multipleEventsBatchesFlusher.flush(trackerId, true)
        when (flushingResult) {
            FlushResult.SUCCESS ->
                notifier.send(
                    "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE", trackerId
                )
            else -> {
                notifier.send(
                    "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED", trackerId
                )
            }
        }
    }

    companion object {
        /**
         * Packs a worker's input. The keys must stay in step with both workers' doWork;
         * START_IMMEDIATELY_KEY is read only by SchedulingWorker.
         */
        fun buildInputData(
            trackerId: TrackerId,
            interval: Duration,
            startImmediately: Boolean,
            lateEvents: Boolean
        ): Data {
            val builder = Data.Builder()
            builder.putString("TRACKER_ID_KEY", trackerId.value())
            // The interval is stored in milliseconds, so 30 seconds becomes 30000, which is also
            // the default when the key is absent.
            builder.putLong("INTERVAL_KEY", interval.toMillis())
            builder.putBoolean("START_IMMEDIATELY_KEY", startImmediately)
            builder.putBoolean("LATE_EVENTS_KEY", lateEvents)
            return builder.build()
        }
    }
}
