/*
 * An immutable holder for one sensor reading (the sensor, its timestamp and its float values) with
 * value equality over all three fields.
 */
package com.zalririx.sdk.activity.monitor;

import android.hardware.Sensor;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MotionData {
    private final Sensor sensor;
    private final long timestamp;
    /**
     * Stored as the given reference; the constructor does not copy it.
     */
    private final List<Float> values;

    public MotionData(Sensor sensor, long timestamp, List<Float> values) {
        this.sensor = sensor;
        this.timestamp = timestamp;
        this.values = values;
    }

    public final Sensor getSensor() {
        return this.sensor;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final List<Float> getValues() {
        return this.values;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal when the other object is a MotionData with the same timestamp and with sensor
            // and values that compare equal, where two nulls count as equal.
            return (obj instanceof MotionData) && Intrinsics.areEqual((Object) this.sensor, (Object) ((MotionData) obj).sensor) && this.timestamp == ((MotionData) obj).timestamp && Intrinsics.areEqual((Object) this.values, (Object) ((MotionData) obj).values);
        }
        return true;
    }

    public int hashCode() {
        int sensorHash;
        int valuesHash;
        Sensor sensor = this.sensor;
        if (sensor != null) {
            sensorHash = sensor.hashCode();
        } else {
            sensorHash = 0;
        }
        // Combines the fields as ((sensorHash * 31) + timestamp hash) * 31 + valuesHash, using 0
        // for a null sensor or null values.
        int hashCode = ((sensorHash * 31) + Long.hashCode(this.timestamp)) * 31;
        List<Float> values = this.values;
        if (values != null) {
            valuesHash = values.hashCode();
        } else {
            valuesHash = 0;
        }
        return hashCode + valuesHash;
    }

    public String toString() {
        return "MotionData(sensor=" + this.sensor + ", timestamp=" + this.timestamp + ", values=" + this.values + ")";
    }
}
