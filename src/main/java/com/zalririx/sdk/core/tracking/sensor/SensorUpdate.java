/*
 * Turns a set of SensorConfigurators into one visitor that a SensorModule can apply to its source.
 * The constructor runs every non-null configurator against a fresh SensorCollector and copies out
 * its ten listener slots, after which the update is fixed. Each accept overload reads the
 * unregister flag to choose between register and unregister calls on the source it receives. A
 * source is called only for listeners that were actually collected, so an update built from
 * configurators that set no listeners has no effect.
 */
package com.zalririx.sdk.core.tracking.sensor;

import com.zalririx.sdk.activity.monitor.ActivityEventListener;
import com.zalririx.sdk.activity.monitor.ActivityEventSource;
import com.zalririx.sdk.activity.monitor.RawMotionListener;
import com.zalririx.sdk.beacon.scan.BeaconListener;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.connectivity.ClockInfoEventHandler;
import com.zalririx.sdk.connectivity.ConnectivityEventHandler;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.internal.services.device.DataEventListener;
import com.zalririx.sdk.internal.services.device.DataEventSource;
import com.zalririx.sdk.internal.services.device.LifeCycleListener;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerEventListener;
import com.zalririx.sdk.internal.services.device.PowerMonitor;
import com.zalririx.sdk.location.position.PositionProvider;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.wifi.WifiScanController;
import com.zalririx.sdk.wifi.WifiScanListener;

// Collects the listeners from the given configurators and attaches them to or detaches them from each sensor source
class SensorUpdate implements SensorVisitor {
    /**
     * Fixed at construction; when true, every accept overload detaches listeners instead of
     * attaching them.
     */
    private final boolean unregister;
    private final ActivityEventListener activityListener;
    private final ConnectivityEventHandler connectivityHandler;
    private final PositionProvider positionProvider;
    private final PowerEventListener powerListener;
    private final WifiScanListener wifiScanListener;
    private final LifeCycleListener lifeCycleListener;
    private final ClockInfoEventHandler clockInfoHandler;
    private final BeaconListener beaconListener;
    private final DataEventListener dataListener;
    private final RawMotionListener rawMotionListener;

    /**
     * configurators may contain nulls, which are skipped. When two configurators set the same
     * kind, the later one wins because each setter overwrites the previous value; for example, if
     * configurators A and B both set a position listener, only B's ends up in positionProvider.
     */
    SensorUpdate(boolean unregister, SensorConfigurator... configurators) {
        this.unregister = unregister;
        SensorCollector c = new SensorCollector();
        for (SensorConfigurator v : configurators) {
            if (null != v) {
                v.accept(c);
            }
        }

        // The listeners are copied into final fields, so the collector is not kept after the
        // constructor.
        activityListener = c.activityModule;
        connectivityHandler = c.connectivityModule;
        positionProvider = c.positionModule;
        powerListener = c.powerModule;
        wifiScanListener = c.wifiScanModule;
        lifeCycleListener = c.lifeCycleModule;
        clockInfoHandler = c.clockModule;
        beaconListener = c.beaconModule;
        dataListener = c.trackingIdleModule;
        rawMotionListener = c.rawMotionModule;
    }

    /**
     * The activity source serves two listener kinds: the activity listener goes through register
     * and unregister, while the raw motion listener goes through addListener and removeListener.
     * Each is handled on its own, so either may be absent.
     */
    @Override
    public void accept(ActivityEventSource source) {
        if (null != activityListener) {
            if (unregister) {
                source.unregister(activityListener);
            } else {
                source.register(activityListener);
            }
        }
        if (null != rawMotionListener) {
            if (unregister) {
                source.removeListener(rawMotionListener);
            } else {
                source.addListener(rawMotionListener);
            }
        }
    }

    /**
     * This overload and the ones after it follow one pattern: do nothing when the matching
     * listener is null, otherwise register or unregister it according to the flag.
     */
    @Override
    public void accept(ConnectivityListener source) {
        if (null != connectivityHandler) {
            if (unregister) {
                source.unregister(connectivityHandler);
            } else {
                source.register(connectivityHandler);
            }
        }
    }

    @Override
    public void accept(PositionProviderController source) {
        if (null != positionProvider) {
            if (unregister) {
                source.unregister(positionProvider);
            } else {
                source.register(positionProvider);
            }
        }
    }

    @Override
    public void accept(PowerMonitor source) {
        if (null != powerListener) {
            if (unregister) {
                source.unregister(powerListener);
            } else {
                source.register(powerListener);
            }
        }
    }

    @Override
    public void accept(WifiScanController source) {
        if (null != wifiScanListener) {
            if (unregister) {
                source.unregister(wifiScanListener);
            } else {
                source.register(wifiScanListener);
            }
        }
    }

    @Override
    public void accept(LifeCycleMonitor source) {
        if (null != lifeCycleListener) {
            if (unregister) {
                source.unregister(lifeCycleListener);
            } else {
                source.register(lifeCycleListener);
            }
        }
    }

    @Override
    public void accept(ClockInfoMonitor source) {
        if (null != clockInfoHandler) {
            if (unregister) {
                source.unregister(clockInfoHandler);
            } else {
                source.register(clockInfoHandler);
            }
        }
    }

    @Override
    public void accept(BeaconMonitor source) {
        if (null != beaconListener) {
            if (unregister) {
                source.unregister(beaconListener);
            } else {
                source.register(beaconListener);
            }
        }
    }

    @Override
    public void accept(DataEventSource source) {
        if (null != dataListener) {
            if (unregister) {
                source.unregister(dataListener);
            } else {
                source.register(dataListener);
            }
        }
    }

    /**
     * Reports the direction chosen at construction: true for a stop and false for a start,
     * matching the flag SensorRegistry passes.
     */
    @Override
    public boolean unregister() {
        return unregister;
    }
}
