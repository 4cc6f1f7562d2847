/*
 * Function object that reads the tracker controller's current tracker state on each invoke, so
 * callers never hold a stale copy.
 */
package com.zalririx.sdk.di

import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.services.tracking.TrackerController

internal class TrackerStateProvider(private val trackerController: TrackerController) :
    () -> TrackerState {
    override fun invoke(): TrackerState {
        return trackerController.trackerState
    }
}
