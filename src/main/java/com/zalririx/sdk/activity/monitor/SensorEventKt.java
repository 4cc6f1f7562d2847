/*
 * Converts an Android SensorEvent into a MotionData with the same sensor, timestamp and values,
 * boxing the float array into a list.
 */
package com.zalririx.sdk.activity.monitor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import kotlin.collections.ArraysKt;

public final class SensorEventKt {
    public static final MotionData getMotionData(SensorEvent sensorEvent) {
        Sensor sensor = sensorEvent.sensor;
        long timestamp = sensorEvent.timestamp;
        float[] values = sensorEvent.values;
        return new MotionData(sensor, timestamp, ArraysKt.toList(values));
    }
}
