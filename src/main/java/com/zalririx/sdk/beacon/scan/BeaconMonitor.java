/*
 * Sensor module that monitors a list of beacon UUIDs and delivers matches to the BeaconListener
 * instances registered with it.
 */
package com.zalririx.sdk.beacon.scan;

import com.zalririx.sdk.core.tracking.sensor.SensorModule;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.UUID;

public interface BeaconMonitor extends SensorModule<BeaconListener> {
  public void startMonitoring(@NotNull List<UUID> uuids);

  public void register(@NotNull BeaconListener beaconListener);

  public void unregister(@NotNull BeaconListener beaconListener);
}
