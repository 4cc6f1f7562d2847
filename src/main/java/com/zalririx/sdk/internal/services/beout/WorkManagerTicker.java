/*
 * Implements the ticker with WorkManager and a shared flow. scheduleTimer enqueues a single unique
 * delayed TickerWorker, replacing any pending one, and cancelTimer cancels it by the same unique
 * name; both also report a diagnostics event through the tracking port. emitTick pushes into the
 * flow that ticks exposes read-only, and the two clock methods wrap the platform's monotonic and
 * wall-clock sources.
 */
package com.zalririx.sdk.internal.services.beout;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.auth.InstantKt;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class WorkManagerTicker
        implements WorkerTicker
{

    private final WorkManager workManager;
    private final BeOutTrackingPort controller;
    private final MutableSharedFlow<Unit> tickChannel;

    public WorkManagerTicker(Context context,
                             BeOutTrackingPort trackingServicePort)
    {
        super();

        this.controller = trackingServicePort;

        WorkManager instance = WorkManager.getInstance(context);
        this.workManager = instance;
        // Holds at most one pending tick; older ticks are dropped.
        this.tickChannel = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);
    }

    @Override
    public void scheduleTimer(Instant instant)
    {
        Instant currentInstant = Instant.now();
        // Delay is the target minus the current time; e.g. a target 90 seconds ahead gives 90000
        // ms.
        long duration = InstantKt.minusInstant(instant, currentInstant).toMillis();
        Log.d("WorkerTickerImpl", "starting timer. Initial delay: " + duration);
        controller.diagnostics("starting timer");

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(TickerWorker.class)
                .addTag("TIMER_WORK_TAG")
                .setInitialDelay(duration, TimeUnit.MILLISECONDS);

        // REPLACE under a fixed unique name keeps at most one timer, so rescheduling cancels the
        // earlier request.
        workManager.enqueueUniqueWork(
                "TIMER_WORK_TAG",
                ExistingWorkPolicy.REPLACE,
                builder.build());
    }

    @Override
    public void cancelTimer()
    {
        Log.d("WorkerTickerImpl", "stopping timer");
        controller.diagnostics("stopping timer");

        workManager.cancelUniqueWork("TIMER_WORK_TAG");
    }

    @Override
    public void emitTick()
    {
        // With one buffer slot and DROP_OLDEST, tryEmit never fails or suspends; since replay is
        // 0, ticks emitted before a collector subscribes are not delivered to it.
        tickChannel.tryEmit(Unit.INSTANCE);
    }

    @Override
    public Flow<Unit> ticks()
    {
        return FlowKt.asSharedFlow(tickChannel);
    }

    @Override
    public long elapsedRealtime()
    {
        // Monotonic milliseconds since boot, including deep sleep, so unlike now() it is not moved
        // by wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public Instant now()
    {

        Instant instant = Instant.now();
        return instant;
    }
}
