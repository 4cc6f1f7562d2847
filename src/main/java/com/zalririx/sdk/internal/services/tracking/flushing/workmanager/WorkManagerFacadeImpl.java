/*
 * Turns flush and scheduling requests into Android WorkManager one-time jobs. Flushes run
 * FlushingWorker under the unique name FLUSHING_WORK_TAG, need a network connection and use linear
 * 10-second backoff. Scheduling runs SchedulingWorker under the unique name SCHEDULER_WORK with no
 * constraints, and each new scheduling request replaces the pending one. Both workers get input
 * built by FlushingWorker.Companion.buildInputData. Each unique-work name is also added as a tag,
 * which is what cancelAllWork cancels by.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager;

import android.content.Context;
import android.util.Log;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class WorkManagerFacadeImpl implements WorkManagerFacade {

    private final WorkManager workManager;

    public WorkManagerFacadeImpl(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // WorkManager.getInstance returns the process-wide instance, so every facade shares one
        // queue and the unique names act across all of them.
        WorkManager workManager = WorkManager.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(workManager, "WorkManager.getInstance(context)");
        this.workManager = workManager;
    }

    @Override
    public UUID enqueueImmediateFlushing(TrackerId trackerId, Duration flushingInterval) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");
        Intrinsics.checkNotNullParameter(flushingInterval, "interval");

        Log.d("WorkManagerFacadeImpl",
                "enqueueImmediateFlushing() trackerId=" + trackerId + " interval=" + flushingInterval.toMillis());
        // Starting immediately means the flush has no initial delay and replaces any pending
        // flush; the interval still reaches the worker through its input data.
        return enqueueFlushing(trackerId, flushingInterval, true, false);
    }

    @Override
    public UUID enqueueScheduling(TrackerId trackerId, Duration flushingInterval) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");
        Intrinsics.checkNotNullParameter(flushingInterval, "interval");

        Log.d("WorkManagerFacadeImpl",
                "enqueueScheduling() trackerId=" + trackerId + " flushingInterval=" + flushingInterval.toMillis());

        // startImmediately and scheduledByInBackground are both false here, and they travel only
        // as input data, since scheduling requests have no delay.
        OneTimeWorkRequest workRequest = createSchedulingRequest(trackerId, flushingInterval, false, false);
        // REPLACE cancels any scheduling request still queued or running under SCHEDULER_WORK, so
        // at most one scheduling job exists.
        workManager.enqueueUniqueWork("SCHEDULER_WORK", ExistingWorkPolicy.REPLACE, workRequest);

        UUID uuid = workRequest.getId();
        Intrinsics.checkNotNullExpressionValue(uuid, "workRequest.id");
        return uuid;
    }

    @Override
    public void enqueueSchedulingForLateEvents(TrackerId trackerId) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");

        Log.d("WorkManagerFacadeImpl", "enqueueSchedulingForLateEvents() trackerId=" + trackerId);

        // Uses a fixed 10,000 ms interval with both flags true, replaces any pending scheduling,
        // and returns no request id.
        workManager.enqueueUniqueWork("SCHEDULER_WORK", ExistingWorkPolicy.REPLACE,
                createSchedulingRequest(trackerId, Duration.ofMillis(10_000), true, true));
    }

    @Override
    public void cancelAllWork() {
        Log.d("WorkManagerFacadeImpl", "cancelAllWork()");

        // Cancels by tag, which covers queued and running work; both tags equal the unique names
        // used when enqueuing.
        workManager.cancelAllWorkByTag("SCHEDULER_WORK");
        workManager.cancelAllWorkByTag("FLUSHING_WORK_TAG");
    }

    /**
     * Shared path for every flush, public but not part of WorkManagerFacade.
     */
    public UUID enqueueFlushing(TrackerId trackerId, Duration flushingInterval, boolean startImmediately,
            boolean scheduledByInBackground) {
        Intrinsics.checkNotNullParameter(trackerId, "trackerId");
        Intrinsics.checkNotNullParameter(flushingInterval, "interval");

        Log.d("WorkManagerFacadeImpl",
                "enqueueFlushing() trackerId=" + trackerId + ", interval=" + flushingInterval.toMillis()
                        + " startImmediately=" + startImmediately + " lateEvents=" + scheduledByInBackground);

        // Immediate flushes replace whatever flush is queued or running; delayed ones use KEEP, so
        // they are dropped while another flush is still unfinished under FLUSHING_WORK_TAG.
        ExistingWorkPolicy workPolicy = startImmediately ?
                ExistingWorkPolicy.REPLACE :
                ExistingWorkPolicy.KEEP;

        OneTimeWorkRequest workRequest = createFlushingRequest(trackerId, flushingInterval, startImmediately,
                scheduledByInBackground);
        workManager.enqueueUniqueWork("FLUSHING_WORK_TAG", workPolicy, workRequest);

        UUID uuid = workRequest.getId();
        Intrinsics.checkNotNullExpressionValue(uuid, "workRequest.id");
        return uuid;
    }

    private OneTimeWorkRequest createFlushingRequest(TrackerId trackerId, Duration interval, boolean startImmediately,
            boolean scheduledByInBackground) {
        // Example: startImmediately false with a 10,000 ms interval sets the earliest start 10 s
        // after enqueuing; true sets it to 0.
        long initialDelay = startImmediately ?
                0L :
                interval.toMillis();

        WorkRequest workRequest = new OneTimeWorkRequest.Builder(FlushingWorker.class).addTag("FLUSHING_WORK_TAG")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setInputData(FlushingWorker.Companion.buildInputData(trackerId, interval, startImmediately,
                        scheduledByInBackground))
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .build();

        Intrinsics.checkNotNullExpressionValue(workRequest, "OneTimeWorkRequestBuilde\u2026\n                .build()");
        // The cast is valid because the builder is a OneTimeWorkRequest.Builder.
        return (OneTimeWorkRequest) workRequest;
    }

    private OneTimeWorkRequest createSchedulingRequest(TrackerId trackerId, Duration interval,
            boolean startImmediately, boolean scheduledByInBackground) {
        // No delay, constraints or backoff are set, so the scheduling job may run as soon as
        // WorkManager allows, even without a network.
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(SchedulingWorker.class).addTag("SCHEDULER_WORK")
                .setInputData(FlushingWorker.Companion.buildInputData(trackerId, interval, startImmediately,
                        scheduledByInBackground))
                .build();

        Intrinsics.checkNotNullExpressionValue(workRequest, "OneTimeWorkRequestBuilde\u2026\n                .build()");
        return (OneTimeWorkRequest) workRequest;
    }
}
