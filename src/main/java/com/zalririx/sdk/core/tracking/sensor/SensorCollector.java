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
 * Collects the listeners configurators hand over. SensorUpdate reads these fields directly, so
 * changing a field's name or type must be mirrored there.
 */
class SensorCollector implements SensorCollectorTarget {

    /**
     * Each field stays null unless a configurator sets it. A later setter call overwrites an
     * earlier one.
     */
    ActivityEventListener activityModule;
    ConnectivityEventHandler positionModule;
    PositionProvider wifiScanModule;
    PowerEventListener deviceInfoModule;
    WifiScanListener powerModule;
    LifeCycleListener connectivityModule;
    ClockInfoEventHandler beaconModule;
    BeaconListener clockModule;
    DataEventListener lifeCycleModule;
    RawMotionListener trackingIdleModule;

    @Override
    public void setActivityModule(ActivityEventListener activityModule) {
        this.activityModule = activityModule;
    }

    @Override
    public void setPositionModule(ConnectivityEventHandler positionModule) {
        this.positionModule = positionModule;
    }

    @Override
    public void setWifiScanModule(PositionProvider wifiScanModule) {
        this.wifiScanModule = wifiScanModule;
    }

    @Override
    public void setDeviceInfoModule(PowerEventListener deviceInfoModule) {
        this.deviceInfoModule = deviceInfoModule;
    }

    @Override
    public void setPowerModule(WifiScanListener powerModule) {
        this.powerModule = powerModule;
    }

    @Override
    public void setConnectivityModule(LifeCycleListener connectivityModule) {
        this.connectivityModule = connectivityModule;
    }

    @Override
    public void setBeaconModule(ClockInfoEventHandler beaconModule) {
        this.beaconModule = beaconModule;
    }

    @Override
    public void setClockModule(BeaconListener clockModule) {
        this.clockModule = clockModule;
    }

    @Override
    public void setLifeCycleModule(DataEventListener lifeCycleModule) {
        this.lifeCycleModule = lifeCycleModule;
    }

    @Override
    public void setTrackingIdleModule(RawMotionListener trackingIdleModule) {
        this.trackingIdleModule = trackingIdleModule;
    }
}
