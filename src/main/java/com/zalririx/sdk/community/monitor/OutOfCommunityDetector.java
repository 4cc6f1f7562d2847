/*
 * Decides from a stream of positions when the device has left an area. onPosition drops positions
 * while detection is paused or when PositionFilter rejects them, tests the rest against the area,
 * and counts consecutive outside positions; an inside position resets the count. The third outside
 * position clears the count, starts a five-minute pause and notifies the listener if one is set.
 * reset clears both the pause and the count.
 */
package com.zalririx.sdk.community.monitor;

import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.OutOfCommunityListener;
import com.zalririx.sdk.community.monitor.geometry.Area;
import com.zalririx.sdk.community.monitor.geometry.GeoJsonPointConverter;
import com.zalririx.sdk.community.monitor.geometry.GeoPoint;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

import java.util.ArrayList;
import java.util.List;

class OutOfCommunityDetector {
    private final PositionFilter positionFilter;
    /**
     * Accepted positions outside the area since the last inside one; its size is the count that
     * triggers at 3.
     */
    private final List<PositionEvent> outsidePositions = new ArrayList<>();
    private final Area area;
    private final LogWriter logger;
    /**
     * Null until the first detection; isPaused measures the pause from this instant.
     */
    Instant lastPauseTime;
    private OutOfCommunityListener listener;

    public OutOfCommunityDetector(final Area area, final LogWriter logger) {
        this(area, logger, new PositionFilter());
    }

    OutOfCommunityDetector(final Area area,
                           final LogWriter logger,
                           final PositionFilter positionFilter) {
        this.area = area;
        this.logger = logger;
        this.positionFilter = positionFilter;
    }

    public void onPosition(final PositionEvent event) {
        if (isPaused()) {
            this.logger.log(Log.create(Log.Level.debug, "OutOfCommunityDetector", "Position ignored: computation paused"));
            return;
        }
        // The filter only sees positions that arrive outside a pause, so its last accepted
        // position can predate the pause.
        if (!positionFilter.accept(event)) {
            this.logger.log(Log.create(Log.Level.debug, "OutOfCommunityDetector", "Position filtered: too similar"));
            return;
        }

        GeoPoint point = GeoJsonPointConverter.toGeoPoint(event.getPosition());
        if (area.contains(point)) {
            this.logger.log(Log.create(Log.Level.debug, "OutOfCommunityDetector", "Position contained in the polygon"));
            outsidePositions.clear();
        } else {
            this.logger.log(Log.create(Log.Level.debug, "OutOfCommunityDetector", "Position outside of the polygon"));
            outsidePositions.add(event);
            // Example: outside, outside, inside, outside gives counts 1, 2, 0, 1 and no alert;
            // three outside positions in a row do alert.
            if (outsidePositions.size() >= 3) {
                this.logger.log(Log.create(Log.Level.debug, "OutOfCommunityDetector", "3 positions were received which are outside of the polygon"));
                outsidePositions.clear();
                // The pause is set before the listener runs, so it holds even if the listener
                // throws.
                markPaused();
                if (listener != null) {
                    listener.onOutOfCommunity();
                }
            }
        }
    }

    public void setListener(final OutOfCommunityListener listener) {
        this.listener = listener;
    }

    /**
     * Used to pause the detection. It caches the current instant.
     * Called by onPosition() after three positions outside of the area.
     */
    private void markPaused() {
        this.lastPauseTime = Instant.now();
    }

    /**
     * Used to prevent detections before 5 minutes have passed since the last out-of-area detection.
     *
     * @return true while detection is paused
     */
    boolean isPaused() {
        if (lastPauseTime == null) {
            return false;
        }
        // 300000 ms is five minutes; the bound is inclusive, so exactly five minutes after the
        // pause still counts as paused.
        final boolean isPaused = lastPauseTime.durationTo(Instant.now()).toMillis() <= 300000L;
        return isPaused;
    }

    public void reset() {
        // The filter's last accepted position is not reset here.
        lastPauseTime = null;
        outsidePositions.clear();
    }
}
