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

/**
 * Sink a SensorConfigurator fills with its listeners, one setter per listener type.
 */
public interface SensorCollectorTarget {

    void setActivityModule(ActivityEventListener activityModule);

    void setTrackingIdleModule(RawMotionListener rawMotionModule);

    void setClockModule(BeaconListener clockModule);

    void setBeaconModule(ClockInfoEventHandler beaconModule);

    void setPositionModule(ConnectivityEventHandler positionModule);

    void setWifiScanModule(PositionProvider wifiScanModule);

    void setPowerModule(WifiScanListener powerModule);

    void setConnectivityModule(LifeCycleListener connectivityModule);

    void setDeviceInfoModule(PowerEventListener deviceInfoModule);

    void setLifeCycleModule(DataEventListener lifeCycleModule);
}
