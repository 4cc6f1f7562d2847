/*
 * Sensor module that keeps clock-info handlers and can push the current clock state to them on
 * demand.
 */
package com.zalririx.sdk.clock;

import com.zalririx.sdk.connectivity.ClockInfoEventHandler;
import com.zalririx.sdk.core.tracking.sensor.SensorModule;

public interface ClockInfoMonitor extends SensorModule<ClockInfoEventHandler> {
  void unregister(ClockInfoEventHandler listener);

  void register(ClockInfoEventHandler listener);

  void dispatchClockInfo();
}
