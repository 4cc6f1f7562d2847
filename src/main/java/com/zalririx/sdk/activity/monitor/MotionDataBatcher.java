/*
 * Collects gravity and linear acceleration readings in two separate lists. Once a list holds 2000
 * readings, its first 2000 go to the raw motion listener as one RawMotionEvent that carries the
 * current server time. Each reading is stored as its timestamp paired with its values widened to
 * doubles. Each list has its own lock; a call to onMotionData adds the reading under one lock and
 * then checks both lists for a full batch.
 */
package com.zalririx.sdk.activity.monitor;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.internal.domains.events.RawMotionEvent;
import com.zalririx.sdk.internal.domains.events.SensorData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public final class MotionDataBatcher implements MotionDataListener {
    /**
     * After each flush this is replaced, not cleared, by the remainder from dropBatchPrefix; it is
     * read and written only while gravityLock is held.
     */
    private List<Pair<Long, List<Double>>> gravityBatches;
    private List<Pair<Long, List<Double>>> linearAccelerationBatches;
    private final Object gravityLock = new Object();
    private final Object linearAccelerationLock = new Object();
    private final RawMotionListener rawMotionListener;
    private final TrackingSession serverClock;

    public MotionDataBatcher(RawMotionListener rawMotionListener, TrackingSession serverClock) {
        this.rawMotionListener = rawMotionListener;
        this.serverClock = serverClock;
        this.gravityBatches = new ArrayList();
        this.linearAccelerationBatches = new ArrayList();
    }

    @Override
    public void onMotionData(MotionData motionData) {
        int type = motionData.getSensor().getType();
        // Type 9 is Android's TYPE_GRAVITY and 10 is TYPE_LINEAR_ACCELERATION. Any other sensor
        // type throws, so this listener must be fed only these two sensors.
        if (type == 9) {
            synchronized (this.gravityLock) {
                List<Pair<Long, List<Double>>> batches = this.gravityBatches;
                Long timestamp = Long.valueOf(motionData.getTimestamp());
                Iterable<? extends Number> values = motionData.getValues();
                // collectionSizeOrDefault presizes the list to the size of values, or to 10 if
                // values is not a Collection.
                Collection converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
                for (Number value : values) {
                    converted.add(Double.valueOf((double) value.floatValue()));
                }
                batches.add(new Pair(timestamp, CollectionsKt.toList(converted)));
            }
        } else if (type == 10) {
            synchronized (this.linearAccelerationLock) {
                List<Pair<Long, List<Double>>> batches = this.linearAccelerationBatches;
                Long timestamp = Long.valueOf(motionData.getTimestamp());
                Iterable<? extends Number> values = motionData.getValues();
                Collection converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
                for (Number value : values) {
                    converted.add(Double.valueOf((double) value.floatValue()));
                }
                batches.add(new Pair(timestamp, CollectionsKt.toList(converted)));
            }
        } else {
            // Thrown before the flush step, so an unknown sensor adds nothing to either list.
            throw new RuntimeException("Unexpected sensor event from type " + motionData.getSensor().getType());
        }
        // Checks both lists after every reading, not just the one that was added to.
        flushBatches();
    }

    private final void flushBatches() {
        // Holding the lock across both the check and the list swap means no reading added by
        // another thread can be lost between slicing and dropping the prefix.
        synchronized (this.gravityLock) {
            if (flushIfFull(this.gravityBatches, RawMotionEvent.Sensor.GRAVITY)) {
                this.gravityBatches = MotionBatchKt.dropBatchPrefix(this.gravityBatches);
            }
        }
        synchronized (this.linearAccelerationLock) {
            if (flushIfFull(this.linearAccelerationBatches, RawMotionEvent.Sensor.LINEAR_ACCELERATION)) {
                this.linearAccelerationBatches = MotionBatchKt.dropBatchPrefix(this.linearAccelerationBatches);
            }
        }
    }

    private final boolean flushIfFull(List<Pair<Long, List<Double>>> list, RawMotionEvent.Sensor sensor) {
        // With fewer than 2000 readings nothing is sent, and the caller keeps the list unchanged.
        if (list.size() < 2000) {
            return false;
        }
        // The inclusive range 0..1999 is exactly the first 2000 readings. With exactly 2000
        // readings, dropBatchPrefix then returns a new empty list.
        List batch = CollectionsKt.slice(list, new IntRange(0, 1999));
        batch.size();
        RawMotionListener listener = this.rawMotionListener;
        Collection sensorData = new ArrayList(CollectionsKt.collectionSizeOrDefault(batch, 10));
        Iterator it = batch.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            // Each reading needs at least three values; its first three values and its timestamp
            // build one SensorData, and a shorter list throws IndexOutOfBoundsException.
            sensorData.add(new SensorData(((Number) ((List) pair.getSecond()).get(0)).doubleValue(), ((Number) ((List) pair.getSecond()).get(1)).doubleValue(), ((Number) ((List) pair.getSecond()).get(2)).doubleValue(), ((Number) pair.getFirst()).longValue()));
        }
        // The listener is called while the caller holds that sensor's lock, so further readings of
        // the same sensor wait until it returns.
        listener.apply(new RawMotionEvent(sensor, CollectionsKt.toList(sensorData), this.serverClock.getTracker()));
        return true;
    }
}
