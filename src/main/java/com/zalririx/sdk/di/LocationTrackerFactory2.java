/*
 * Supplies a SensorManager2 that SdkModule assembles from nine collaborators. They cover activity
 * events, connectivity, position provider control, power, Wi-Fi scanning, lifecycle, clock info,
 * beacon monitoring and the data event source. get() resolves each of the nine providers once per
 * call and passes the values to the static provideLocationTracker. That method forwards them to
 * provideTrackingMonitors and rejects a null result. Because every argument is pulled eagerly,
 * resolving this binding also resolves all nine dependencies and anything they require in turn.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.activity.monitor.ActivityEventSource;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.core.tracking.sensor.SensorManager2;
import com.zalririx.sdk.wifi.WifiScanController;
import com.zalririx.sdk.internal.services.device.DataEventSource;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerMonitor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationTrackerFactory2 implements Provider<SensorManager2> {
  private final SdkModule module;

  private final Provider<ActivityEventSource> activityEventSourceProvider;

  private final Provider<ConnectivityListener> connectivityListenerProvider;

  private final Provider<PositionProviderController> positionProviderControllerProvider;

  private final Provider<PowerMonitor> powerMonitorProvider;

  private final Provider<WifiScanController> wifiScanControllerProvider;

  private final Provider<LifeCycleMonitor> lifeCycleMonitorProvider;

  private final Provider<ClockInfoMonitor> clockInfoMonitorProvider;

  private final Provider<BeaconMonitor> beaconMonitorProvider;

  private final Provider<DataEventSource> dataEventSourceProvider;

  /**
   * The constructor and create take the nine providers in the same order as
   * provideLocationTracker's parameters. Every provider has a distinct type, so passing two of
   * them in swapped positions fails to compile.
   */
  public LocationTrackerFactory2(
      SdkModule module,
      Provider<ActivityEventSource> activityEventSourceProvider,
      Provider<ConnectivityListener> connectivityListenerProvider,
      Provider<PositionProviderController> positionProviderControllerProvider,
      Provider<PowerMonitor> powerMonitorProvider,
      Provider<WifiScanController> wifiScanControllerProvider,
      Provider<LifeCycleMonitor> lifeCycleMonitorProvider,
      Provider<ClockInfoMonitor> clockInfoMonitorProvider,
      Provider<BeaconMonitor> beaconMonitorProvider,
      Provider<DataEventSource> dataEventSourceProvider) {
    this.module = module;
    this.activityEventSourceProvider = activityEventSourceProvider;
    this.connectivityListenerProvider = connectivityListenerProvider;
    this.positionProviderControllerProvider = positionProviderControllerProvider;
    this.powerMonitorProvider = powerMonitorProvider;
    this.wifiScanControllerProvider = wifiScanControllerProvider;
    this.lifeCycleMonitorProvider = lifeCycleMonitorProvider;
    this.clockInfoMonitorProvider = clockInfoMonitorProvider;
    this.beaconMonitorProvider = beaconMonitorProvider;
    this.dataEventSourceProvider = dataEventSourceProvider;
  }

  @Override
  public SensorManager2 get() {
    // Java evaluates these arguments left to right, so the providers are called in the listed
    // order. If one of them throws, the remaining ones are not resolved and no SensorManager2 is
    // built.
    return provideLocationTracker(
        module,
        activityEventSourceProvider.get(),
        connectivityListenerProvider.get(),
        positionProviderControllerProvider.get(),
        powerMonitorProvider.get(),
        wifiScanControllerProvider.get(),
        lifeCycleMonitorProvider.get(),
        clockInfoMonitorProvider.get(),
        beaconMonitorProvider.get(),
        dataEventSourceProvider.get());
  }

  /**
   * Static counterpart of the constructor; it takes the same nine providers in the same order.
   */
  public static LocationTrackerFactory2 create(
      SdkModule module,
      Provider<ActivityEventSource> activityEventSourceProvider,
      Provider<ConnectivityListener> connectivityListenerProvider,
      Provider<PositionProviderController> positionProviderControllerProvider,
      Provider<PowerMonitor> powerMonitorProvider,
      Provider<WifiScanController> wifiScanControllerProvider,
      Provider<LifeCycleMonitor> lifeCycleMonitorProvider,
      Provider<ClockInfoMonitor> clockInfoMonitorProvider,
      Provider<BeaconMonitor> beaconMonitorProvider,
      Provider<DataEventSource> dataEventSourceProvider) {
    return new LocationTrackerFactory2(
        module,
        activityEventSourceProvider,
        connectivityListenerProvider,
        positionProviderControllerProvider,
        powerMonitorProvider,
        wifiScanControllerProvider,
        lifeCycleMonitorProvider,
        clockInfoMonitorProvider,
        beaconMonitorProvider,
        dataEventSourceProvider);
  }

  /**
   * Usable without the providers when all nine collaborators are already resolved; the values go
   * to provideTrackingMonitors in the same order.
   */
  public static SensorManager2 provideLocationTracker(
      SdkModule instance,
      ActivityEventSource activityEventSource,
      ConnectivityListener connectivityListener,
      PositionProviderController positionProviderController,
      PowerMonitor powerMonitor,
      WifiScanController wifiScanController,
      LifeCycleMonitor lifeCycleMonitor,
      ClockInfoMonitor clockInfoMonitor,
      BeaconMonitor beaconMonitor,
      DataEventSource dataEventSource) {
    // checkNotNull passes a non-null result straight through and otherwise throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideTrackingMonitors(
            activityEventSource,
            connectivityListener,
            positionProviderController,
            powerMonitor,
            wifiScanController,
            lifeCycleMonitor,
            clockInfoMonitor,
            beaconMonitor,
            dataEventSource),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
