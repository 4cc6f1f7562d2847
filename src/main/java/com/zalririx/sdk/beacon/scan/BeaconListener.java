/*
 * Abstract beacon-event consumer that, when visited by a sensor collector, installs itself as that
 * collector's beacon module. Subclasses handle the BeaconScanEvent values.
 */
package com.zalririx.sdk.beacon.scan;

import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;
import com.zalririx.sdk.internal.domains.BeaconScanEvent;

import org.jetbrains.annotations.NotNull;

public abstract class BeaconListener implements SensorConfigurator<BeaconScanEvent> {

  @Override
  public void accept(@NotNull SensorCollectorTarget collector) {
    collector.setBeaconModule(this);
  }
}
