/*
 * Base class for receivers of WifiScanEvent; when visited by a collector target, it installs
 * itself as that target's Wi-Fi scan module.
 */
package com.zalririx.sdk.wifi;

import com.zalririx.sdk.internal.domains.events.WifiScanEvent;
import com.zalririx.sdk.core.tracking.sensor.SensorCollectorTarget;
import com.zalririx.sdk.core.tracking.sensor.SensorConfigurator;

public abstract class WifiScanListener implements SensorConfigurator<WifiScanEvent> {
    @Override
    public void accept(SensorCollectorTarget collectorTarget) {
        collectorTarget.setWifiScanModule(this);
    }
}
