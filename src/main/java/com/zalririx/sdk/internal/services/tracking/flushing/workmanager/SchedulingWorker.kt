/*
 * Reads a tracker id, interval and two flags from its input data, which uses the same keys that
 * FlushingWorker.buildInputData writes. It passes them to WorkManagerFacadeImpl.enqueueFlushing
 * and returns the id of the enqueued request as output data.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import java.util.UUID

/**
 * This class schedules the flushing work and returns the id of the scheduled request as output.
 */
internal class SchedulingWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    private val scheduler = WorkManagerFacadeImpl(appContext)

    override fun doWork(): Result {
        return try {
            val trackerId = TrackerId.create(inputData.getString("TRACKER_ID_KEY"))
            // A missing INTERVAL_KEY falls back to 30_000 ms, the same default FlushingWorker
            // reads.
            val interval = Duration.ofMillis(inputData.getLong("INTERVAL_KEY", 30_000))
            val startImmediately = inputData.getBoolean("START_IMMEDIATELY_KEY", false)
            val lateEvents = inputData.getBoolean("LATE_EVENTS_KEY", false)

            Log.d(
                "SchedulingWorker",
                "SCHEDULE doWork() " +
                        "trackerId=$trackerId, interval=${interval.toMillis()}," +
                        " startImmediately=$startImmediately, lateEvents=$lateEvents"
            )

            return Result.success(
                buildOutputData(scheduler.enqueueFlushing(trackerId, interval, startImmediately, lateEvents))
            )

        } catch (throwable: Throwable) {
            Log.e("FlushingWorker", throwable.message, throwable)
            // Any throwable ends this request as failure, so WorkManager does not rerun it, unlike
            // FlushingWorker, which returns retry.
            return Result.failure()
        }
    }

    /**
     * The request UUID is stored in its string form under FLUSHING_REQUEST_ID_KEY.
     */
    private fun buildOutputData(workRequestId: UUID) =
        Data.Builder().putString("FLUSHING_REQUEST_ID_KEY", workRequestId.toString()).build()
}
