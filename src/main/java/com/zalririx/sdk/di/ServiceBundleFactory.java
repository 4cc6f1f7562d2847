/*
 * Supplies a StationProvider by handing six collaborators to SdkModule.provideStationProvider: a
 * position controller, the station API, a Clock, a LogWriter, a LifeCycleMonitor and a
 * BeaconMonitor. Each collaborator has its own provider, and get() resolves all six in declaration
 * order on every call before invoking the module. Nothing is cached here, so whether callers share
 * one StationProvider depends on the module and the providers behind it.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.StationApi;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.stations.StationProvider;
import com.zalririx.sdk.auth.Clock;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceBundleFactory implements Provider<StationProvider> {
  private final SdkModule module;

  private final Provider<PositionProviderController> positionControllerProvider;

  private final Provider<StationApi> stationApiProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<LogWriter> logWriterProvider;

  private final Provider<LifeCycleMonitor> lifeCycleMonitorProvider;

  private final Provider<BeaconMonitor> beaconMonitorProvider;

  /**
   * The six providers must be given in this order, which the constructor, create and
   * provideServiceBundle all share; because every type differs, a mismatch fails to compile rather
   * than miswiring.
   */
  public ServiceBundleFactory(SdkModule module,
      Provider<PositionProviderController> positionControllerProvider,
      Provider<StationApi> stationApiProvider, Provider<Clock> clockProvider,
      Provider<LogWriter> logWriterProvider, Provider<LifeCycleMonitor> lifeCycleMonitorProvider,
      Provider<BeaconMonitor> beaconMonitorProvider) {
    this.module = module;
    this.positionControllerProvider = positionControllerProvider;
    this.stationApiProvider = stationApiProvider;
    this.clockProvider = clockProvider;
    this.logWriterProvider = logWriterProvider;
    this.lifeCycleMonitorProvider = lifeCycleMonitorProvider;
    this.beaconMonitorProvider = beaconMonitorProvider;
  }

  @Override
  public StationProvider get() {
    // An exception from any of the six providers ends the call before the module is reached, and
    // objects already resolved are simply dropped.
    return provideServiceBundle(module, positionControllerProvider.get(), stationApiProvider.get(), clockProvider.get(), logWriterProvider.get(), lifeCycleMonitorProvider.get(), beaconMonitorProvider.get());
  }

  public static ServiceBundleFactory create(SdkModule module,
      Provider<PositionProviderController> positionControllerProvider,
      Provider<StationApi> stationApiProvider, Provider<Clock> clockProvider,
      Provider<LogWriter> logWriterProvider, Provider<LifeCycleMonitor> lifeCycleMonitorProvider,
      Provider<BeaconMonitor> beaconMonitorProvider) {
    return new ServiceBundleFactory(module, positionControllerProvider, stationApiProvider, clockProvider, logWriterProvider, lifeCycleMonitorProvider, beaconMonitorProvider);
  }

  /**
   * Returns the module's StationProvider unchanged, or throws a NullPointerException with the
   * message below when it is null.
   */
  public static StationProvider provideServiceBundle(SdkModule instance,
      PositionProviderController positionController, StationApi stationApi, Clock clock,
      LogWriter logWriter, LifeCycleMonitor lifeCycleMonitor, BeaconMonitor beaconMonitor) {
    return Preconditions.checkNotNull(instance.provideStationProvider(positionController, stationApi, clock, logWriter, lifeCycleMonitor, beaconMonitor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
