/*
 * Contract a SensorConfigurator writes its listeners into: one setter per sensor kind, each
 * handing over the listener to attach to or detach from the matching source. SensorCollector is
 * the implementation SensorUpdate uses. The setters a configurator calls decide which sources an
 * update touches.
 */
package com.zalririx.sdk.core.tracking.sensor;

import com.zalririx.sdk.activity.monitor.ActivityEventListener;
import com.zalririx.sdk.activity.monitor.RawMotionListener;
import com.zalririx.sdk.beacon.scan.BeaconListener;
import com.zalririx.sdk.connectivity.ClockInfoEventHandler;
import com.zalririx.sdk.connectivity.ConnectivityEventHandler;
import com.zalririx.sdk.internal.services.device.DataEventListener;
import com.zalririx.sdk.internal.services.device.LifeCycleListener;
import com.zalririx.sdk.internal.services.device.PowerEventListener;
import com.zalririx.sdk.location.position.PositionProvider;
import com.zalririx.sdk.wifi.WifiScanListener;

public interface SensorCollectorTarget {

    void setActivityModule(ActivityEventListener activityModule);

    /**
     * Raw motion has no separate SensorType; its listener is handled together with the activity
     * source.
     */
    void setRawMotionModule(RawMotionListener rawMotionModule);

    void setClockModule(ClockInfoEventHandler clockModule);

    void setBeaconModule(BeaconListener beaconModule);

    void setPositionModule(PositionProvider positionModule);

    void setWifiScanModule(WifiScanListener wifiScanModule);

    void setPowerModule(PowerEventListener powerModule);

    void setConnectivityModule(ConnectivityEventHandler connectivityModule);

    void setTrackingIdleModule(DataEventListener trackingIdleModule);

    void setLifeCycleModule(LifeCycleListener lifeCycleModule);
}
