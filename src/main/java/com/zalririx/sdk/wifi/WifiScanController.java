/*
 * Sensor module contract for Wi-Fi scanning that adds control over how often scans run.
 */
package com.zalririx.sdk.wifi;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.core.tracking.sensor.SensorModule;

public interface WifiScanController extends SensorModule<WifiScanListener> {
    void setScanInterval(Duration scanInterval);
}
