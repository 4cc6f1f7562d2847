/*
 * Visitor over sensor sources: one accept overload per source kind, chosen at compile time by the
 * static type of the argument, plus unregister, which tells whether the visit attaches or detaches
 * listeners. SensorUpdate is the implementation here, and SensorModule.accept receives it.
 */
package com.zalririx.sdk.core.tracking.sensor;

import com.zalririx.sdk.activity.monitor.ActivityEventSource;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.internal.services.device.DataEventSource;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerMonitor;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.wifi.WifiScanController;

public interface SensorVisitor {
    void accept(ActivityEventSource source);

    void accept(ConnectivityListener source);

    void accept(PositionProviderController source);

    void accept(WifiScanController source);

    void accept(PowerMonitor source);

    void accept(LifeCycleMonitor source);

    void accept(ClockInfoMonitor source);

    void accept(BeaconMonitor source);

    void accept(DataEventSource source);

    boolean unregister();

}
