/*
 * Groups timer scheduling, tick emission and collection, and monotonic and wall-clock time behind
 * one interface.
 */
package com.zalririx.sdk.internal.services.beout;

import com.zalririx.sdk.api.domains.Instant;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

public interface WorkerTicker
{
    long elapsedRealtime();

    Instant now();

    void emitTick();

    void scheduleTimer(Instant instant);


    void cancelTimer();

    Flow<Unit> ticks();
}
