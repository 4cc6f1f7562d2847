/*
 * Unthrottled strategy: every request() sets HIGH accuracy on the controller and posts one refresh
 * 60 seconds later through the handler; the repetition comes only from repeated calls.
 */
package com.zalririx.sdk.internal.services.position.accuracy;

import android.os.Handler;

import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;

public class RepeatingAccuracyStrategy extends AccuracyStrategy {
    public RepeatingAccuracyStrategy(PositionProviderController positionRequester, Handler handler, LogWriter logger) {
        super(positionRequester, handler, logger);
    }

    private void requestHighestAccuracy() {
        logger.log(Log.create(Log.Level.info, "RepeatingHighAccuracyStrategy", "will request highest positionListener accuracy"));
        positionRequester.refresh();

    }

    @Override
    public void request() {
        logger.log(Log.create(Log.Level.info, "RepeatingHighAccuracyStrategy", "will request HIGH accuracy"));
        positionRequester.setAccuracyLevel(PositioningAccuracyLevel.HIGH);
        // Nothing reschedules itself; three calls within a minute queue three refreshes, each
        // running one minute after its own call.
        handler.postDelayed(() -> requestHighestAccuracy(), 1 * 60 * 1000);
    }

    @Override
    public BackgroundHighAccuracyStrategyName getStrategyName() {
        return BackgroundHighAccuracyStrategyName.REPEATING;
    }
}
