/*
 * Records one listener per sensor kind while SensorConfigurators visit it, so SensorUpdate can
 * read the collected listeners from its package-private fields afterwards. Each setter stores its
 * argument, so calling one twice keeps only the last value. A kind that is never set stays null,
 * which SensorUpdate treats as nothing to attach or detach.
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

/**
 * Package-private, and SensorUpdate creates a new instance for each update, so listeners from one
 * update never carry over into another.
 */
class SensorCollector implements SensorCollectorTarget {

    /**
     * The fields are left package-private so SensorUpdate can copy them directly; nothing resets
     * them after use.
     */
    ActivityEventListener activityModule;
    PositionProvider positionModule;
    WifiScanListener wifiScanModule;
    PowerEventListener powerModule;
    ConnectivityEventHandler connectivityModule;
    LifeCycleListener lifeCycleModule;
    BeaconListener beaconModule;
    ClockInfoEventHandler clockModule;
    DataEventListener trackingIdleModule;
    /**
     * rawMotionModule has no SensorType of its own; it is later attached to the activity source
     * through addListener rather than register.
     */
    RawMotionListener rawMotionModule;

    @Override
    public void setActivityModule(ActivityEventListener activityModule) {
        this.activityModule = activityModule;
    }

    @Override
    public void setPositionModule(PositionProvider positionModule) {
        this.positionModule = positionModule;
    }

    @Override
    public void setWifiScanModule(WifiScanListener wifiScanModule) {
        this.wifiScanModule = wifiScanModule;
    }

    @Override
    public void setRawMotionModule(RawMotionListener rawMotionModule) {
        this.rawMotionModule = rawMotionModule;
    }

    @Override
    public void setPowerModule(PowerEventListener powerModule) {
        this.powerModule = powerModule;
    }

    @Override
    public void setConnectivityModule(ConnectivityEventHandler connectivityModule) {
        this.connectivityModule = connectivityModule;
    }

    @Override
    public void setBeaconModule(BeaconListener beaconModule) {
        this.beaconModule = beaconModule;
    }

    @Override
    public void setClockModule(ClockInfoEventHandler clockModule) {
        this.clockModule = clockModule;
    }

    @Override
    public void setLifeCycleModule(LifeCycleListener lifeCycleModule) {
        this.lifeCycleModule = lifeCycleModule;
    }

    @Override
    public void setTrackingIdleModule(DataEventListener trackingIdleModule) {
        this.trackingIdleModule = trackingIdleModule;
    }
}
