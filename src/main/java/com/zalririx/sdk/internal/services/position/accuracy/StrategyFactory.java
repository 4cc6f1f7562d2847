/*
 * Builds the AccuracyStrategy that matches a strategy name and hands it the same controller,
 * handler and logger the factory was constructed with; every call returns a new instance.
 */
package com.zalririx.sdk.internal.services.position.accuracy;

import android.os.Handler;

import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.clock.SystemClock2;

public class StrategyFactory {
    private final PositionProviderController positionRequester;
    private final Handler handler;
    private final LogWriter logger;

    public StrategyFactory(PositionProviderController positionRequester, Handler handler, LogWriter logger) {
        this.positionRequester = positionRequester;
        this.handler = handler;
        this.logger = logger;
    }

    public AccuracyStrategy create(BackgroundHighAccuracyStrategyName name) {
        switch (name) {
            case LIMITED:
                // Only LIMITED needs a clock, which it uses to throttle requests. Each instance
                // gets its own SystemClock2.
                return new LimitedAccuracyStrategy(positionRequester, handler, logger, new SystemClock2());
            case DISABLED:
                return new DisabledAccuracyStrategy(positionRequester, handler, logger);
            case REPEATING:
                return new RepeatingAccuracyStrategy(positionRequester, handler, logger);
            // The three current constants never reach this branch, which makes REPEATING the
            // result for any other value; a null name throws NullPointerException at the switch.
            default:
                return new RepeatingAccuracyStrategy(positionRequester, handler, logger);
        }
    }
}
