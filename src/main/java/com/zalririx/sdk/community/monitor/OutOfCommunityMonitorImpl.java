/*
 * Connects a position source to an OutOfCommunityDetector for one fixed area. start sets the
 * listener and registers the inner PositionProvider, which asks for balanced accuracy and passes
 * each position to the detector; stop unregisters it and resets the detector, so a later start
 * begins with no pause and no outside count.
 */
package com.zalririx.sdk.community.monitor;

import com.zalririx.sdk.api.services.OutOfCommunityListener;
import com.zalririx.sdk.community.monitor.geometry.Area;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProvider;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

public class OutOfCommunityMonitorImpl implements OutOfCommunityMonitor {


    private final PositionProviderController positionSource;
    private final LogWriter logger;
    private final OutOfCommunityDetector detector;
    /**
     * Kept as one field so unregister receives the same instance that register got.
     */
    private final PositionProvider positionListener = new PositionProvider() {

        @Override
        public PositioningAccuracyLevel getAccuracyLevel() {
            return PositioningAccuracyLevel.BALANCED;
        }

        @Override
        public void apply(final PositionEvent positionEvent) {
            detector.onPosition(positionEvent);
        }
    };

    public OutOfCommunityMonitorImpl(final PositionProviderController positionSource,
                                     final LogWriter logger,
                                     final Area area) {
        this.positionSource = positionSource;
        this.logger = logger;
        // The detector lives as long as this monitor; stop resets it rather than replacing it.
        detector = new OutOfCommunityDetector(area, logger);
    }


    @Override
    public void start(final OutOfCommunityListener listener) {
        // The listener is set before registering so the first delivered position already has a
        // target.
        this.detector.setListener(listener);
        this.logger.log(Log.create(Log.Level.debug, "OutOfCommunityMonitorImpl", "start"));
        this.positionSource.register(this.positionListener);
    }

    @Override
    public void stop() {
        this.logger.log(Log.create(Log.Level.debug, "OutOfCommunityMonitorImpl", "stop"));
        this.positionSource.unregister(this.positionListener);
        this.detector.reset();
    }

}
