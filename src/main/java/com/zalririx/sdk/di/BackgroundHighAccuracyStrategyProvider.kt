/*
 * Function object that returns the tracker controller's current background high-accuracy strategy
 * name on each invoke, so the position monitor always reads the live value.
 */
package com.zalririx.sdk.di

import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import com.zalririx.sdk.internal.services.tracking.TrackerController

internal class BackgroundHighAccuracyStrategyProvider(private val trackerController: TrackerController) :
    () -> BackgroundHighAccuracyStrategyName {
    override fun invoke(): com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName {
        return trackerController.backgroundHighAccuracyStrategyName
    }
}
