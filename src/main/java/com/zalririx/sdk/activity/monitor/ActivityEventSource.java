/*
 * A sensor module that takes activity listeners and also lets raw motion listeners be attached and
 * detached.
 */
package com.zalririx.sdk.activity.monitor;

import com.zalririx.sdk.core.tracking.sensor.SensorModule;

public interface ActivityEventSource extends SensorModule<ActivityEventListener> {
    void addListener(RawMotionListener rawMotionListener);

    void removeListener(RawMotionListener rawMotionListener);
}
