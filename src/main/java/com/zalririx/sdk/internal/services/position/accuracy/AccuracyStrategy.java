/*
 * Base for strategies that raise position accuracy while tracking; subclasses decide in request()
 * how and when HIGH accuracy is asked of the position controller, possibly via the shared Handler.
 */
package com.zalririx.sdk.internal.services.position.accuracy;

import android.os.Handler;

import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

public abstract class AccuracyStrategy {

    protected final PositionProviderController positionRequester;
    protected final Handler handler;
    protected final LogWriter logger;

    public AccuracyStrategy(PositionProviderController positionRequester, Handler handler, LogWriter logger) {
        this.positionRequester = positionRequester;
        this.handler = handler;
        this.logger = logger;
    }

    private float thresholdFor(PositioningAccuracyLevel accuracyLevel) {
        switch(accuracyLevel) {
            case HIGH:
                return 200f;
            default:
                return 1000f;
        }
    }

    /**
     * True only when the level is not already HIGH, the tracker is TRACKING and accuracy exceeds
     * the threshold; because HIGH is excluded first, the 1000 limit applies, so 1200 triggers and
     * 800 does not.
     */
    public boolean exceedsThreshold(PositioningAccuracyLevel currentLevel, PositionEvent positionEvent, TrackerState currentState) {
        return currentLevel != PositioningAccuracyLevel.HIGH && currentState == TrackerState.TRACKING &&
                positionEvent.getAccuracy() > thresholdFor(currentLevel);
    }

    public abstract void request();

    public abstract BackgroundHighAccuracyStrategyName getStrategyName();
}
