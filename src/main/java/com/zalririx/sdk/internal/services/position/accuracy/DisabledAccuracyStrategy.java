/*
 * No-op strategy: request() only logs, never touches the controller or the handler, and the
 * strategy reports itself as DISABLED.
 */
package com.zalririx.sdk.internal.services.position.accuracy;

import android.os.Handler;

import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.internal.domains.Log;

public class DisabledAccuracyStrategy extends AccuracyStrategy {
    public DisabledAccuracyStrategy(PositionProviderController positionRequester, Handler handler, LogWriter logger) {
        super(positionRequester, handler, logger);
    }

    @Override
    public void request() {
        // Each call still logs, so repeated threshold breaches leave a trace even though accuracy
        // never changes.
        logger.log(Log.create(Log.Level.info, "DisabledHighAccuracyStrategy", "will not request high accuracy"));
    }

    @Override
    public BackgroundHighAccuracyStrategyName getStrategyName() {
        return BackgroundHighAccuracyStrategyName.DISABLED;
    }
}
