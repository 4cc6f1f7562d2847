/*
 * Throttled strategy: it asks the position controller for HIGH accuracy, refreshes it 30 seconds
 * later, and ignores further requests for ten minutes after each accepted one.
 */
package com.zalririx.sdk.internal.services.position.accuracy;

import android.os.Handler;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.clock.Clock;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;

public class LimitedAccuracyStrategy extends AccuracyStrategy {

    private final Clock clock;
    /**
     * Null until the first accepted request, so the first call is never throttled.
     */
    private Instant lastRequestTime = null;

    public LimitedAccuracyStrategy(PositionProviderController positionRequester, Handler handler,
                                   LogWriter logger, Clock clock) {
        super(positionRequester, handler, logger);
        this.clock = clock;
    }

    @Override
    public void request() {
        // The window is 600000 ms: a call 4 minutes after the last accepted one is skipped, and a
        // call at 11 minutes proceeds.
        if (lastRequestTime != null && lastRequestTime.durationTo(clock.now()).toMillis() < 10 * 60 * 1000L) {
            logger.log(Log.create(Log.Level.info, "LimitedHighAccuracyStrategy", "HIGH accuracy requests paused"));
            return;
        }
        logger.log(Log.create(Log.Level.info, "LimitedHighAccuracyStrategy", "will request HIGH accuracy"));
        positionRequester.setAccuracyLevel(PositioningAccuracyLevel.HIGH);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logger.log(Log.create(Log.Level.info, "LimitedHighAccuracyStrategy", "will request highest positionListener accuracy"));
                positionRequester.refresh();
            }
        }, 30 * 1000);
        // Stamped when the request is made, not when the delayed refresh runs, so the ten-minute
        // window starts now.
        lastRequestTime = clock.now();
    }

    @Override
    public BackgroundHighAccuracyStrategyName getStrategyName() {
        return BackgroundHighAccuracyStrategyName.LIMITED;
    }
}
