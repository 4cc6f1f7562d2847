/*
 * Builds JourneyTrackingImpl instances for dependency injection from fourteen Providers, one for
 * each constructor argument. The constructor and the static create() only store the providers, and
 * nothing is resolved until get() is called. get() asks every provider for its current value and
 * passes the results in constructor order to newInstance(), which calls the JourneyTrackingImpl
 * constructor directly. get() keeps no cache, so each call builds a new instance, with a new set
 * of listeners, around whatever the providers return.
 */
package com.zalririx.sdk.internal.services.tracking;

import android.os.Handler;

import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.activity.monitor.TrackingIdleBroadcaster;
import com.zalririx.sdk.clock.ClockInfoMonitor;
import com.zalririx.sdk.compatibility.CompatibilityChecker;
import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.settings.broadcast.SettingsChangeBroadcaster;
import com.zalririx.sdk.stations.StationProvider;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;
import com.zalririx.sdk.internal.services.device.PowerMonitor;

import javax.inject.Provider;

public final class JourneyTrackingImplFactory implements Provider {
  /**
   * Each field holds a provider rather than a dependency, so the dependency is looked up at each
   * get() call and not when the factory is constructed.
   */
  private final Provider<TrackerController> trackerProvider;

  private final Provider<StationProvider> stationProviderProvider;

  private final Provider<PositionProviderController> positionMonitorProvider;

  private final Provider<ConnectivityListener> connectivityMonitorProvider;

  private final Provider<LifeCycleMonitor> lifeCycleMonitorProvider;

  private final Provider<CompatibilityChecker> compatibilityCheckerProvider;

  private final Provider<TrackingSession> serverClockProvider;

  private final Provider<PowerMonitor> powerMonitorProvider;

  private final Provider<ClockInfoMonitor> clockInfoMonitorProvider;

  private final Provider<LogWriter> logServiceProvider;

  private final Provider<Handler> mainLoopHandlerProvider;

  private final Provider<TrackingIdleBroadcaster> trackingIdleBroadcastProvider;

  private final Provider<SettingsChangeBroadcaster> settingChangeBroadcastProvider;

  private final Provider<LocationPermissionChecker> locationPermissionCheckerProvider;

  /**
   * Stores the providers without calling them, so a provider that fails is noticed only when get()
   * runs.
   */
  public JourneyTrackingImplFactory(
      Provider<TrackerController> trackerProvider,
      Provider<StationProvider> stationProviderProvider,
      Provider<PositionProviderController> positionMonitorProvider,
      Provider<ConnectivityListener> connectivityMonitorProvider,
      Provider<LifeCycleMonitor> lifeCycleMonitorProvider,
      Provider<CompatibilityChecker> compatibilityCheckerProvider,
      Provider<TrackingSession> serverClockProvider,
      Provider<PowerMonitor> powerMonitorProvider,
      Provider<ClockInfoMonitor> clockInfoMonitorProvider,
      Provider<LogWriter> logServiceProvider,
      Provider<Handler> mainLoopHandlerProvider,
      Provider<TrackingIdleBroadcaster> trackingIdleBroadcastProvider,
      Provider<SettingsChangeBroadcaster> settingChangeBroadcastProvider,
      Provider<LocationPermissionChecker> locationPermissionCheckerProvider) {
    this.trackerProvider = trackerProvider;
    this.stationProviderProvider = stationProviderProvider;
    this.positionMonitorProvider = positionMonitorProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.lifeCycleMonitorProvider = lifeCycleMonitorProvider;
    this.compatibilityCheckerProvider = compatibilityCheckerProvider;
    this.serverClockProvider = serverClockProvider;
    this.powerMonitorProvider = powerMonitorProvider;
    this.clockInfoMonitorProvider = clockInfoMonitorProvider;
    this.logServiceProvider = logServiceProvider;
    this.mainLoopHandlerProvider = mainLoopHandlerProvider;
    this.trackingIdleBroadcastProvider = trackingIdleBroadcastProvider;
    this.settingChangeBroadcastProvider = settingChangeBroadcastProvider;
    this.locationPermissionCheckerProvider = locationPermissionCheckerProvider;
  }

  /**
   * Resolves all fourteen providers in declaration order and builds one JourneyTrackingImpl from
   * them; repeated calls return distinct objects.
   */
  @Override
  public JourneyTrackingImpl get() {
    // Argument order matches the JourneyTrackingImpl constructor, from the tracker first to the
    // location permission checker last; a change to either order must be made in both places.
    return newInstance(
        trackerProvider.get(),
        stationProviderProvider.get(),
        positionMonitorProvider.get(),
        connectivityMonitorProvider.get(),
        lifeCycleMonitorProvider.get(),
        compatibilityCheckerProvider.get(),
        serverClockProvider.get(),
        powerMonitorProvider.get(),
        clockInfoMonitorProvider.get(),
        logServiceProvider.get(),
        mainLoopHandlerProvider.get(),
        trackingIdleBroadcastProvider.get(),
        settingChangeBroadcastProvider.get(),
        locationPermissionCheckerProvider.get());
  }

  /**
   * Static entry point equivalent to the public constructor, returning a factory bound to the
   * given providers.
   */
  public static JourneyTrackingImplFactory create(
      Provider<TrackerController> trackerProvider,
      Provider<StationProvider> stationProviderProvider,
      Provider<PositionProviderController> positionMonitorProvider,
      Provider<ConnectivityListener> connectivityMonitorProvider,
      Provider<LifeCycleMonitor> lifeCycleMonitorProvider,
      Provider<CompatibilityChecker> compatibilityCheckerProvider,
      Provider<TrackingSession> serverClockProvider,
      Provider<PowerMonitor> powerMonitorProvider,
      Provider<ClockInfoMonitor> clockInfoMonitorProvider,
      Provider<LogWriter> logServiceProvider,
      Provider<Handler> mainLoopHandlerProvider,
      Provider<TrackingIdleBroadcaster> trackingIdleBroadcastProvider,
      Provider<SettingsChangeBroadcaster> settingChangeBroadcastProvider,
      Provider<LocationPermissionChecker> locationPermissionCheckerProvider) {
    return new JourneyTrackingImplFactory(
        trackerProvider,
        stationProviderProvider,
        positionMonitorProvider,
        connectivityMonitorProvider,
        lifeCycleMonitorProvider,
        compatibilityCheckerProvider,
        serverClockProvider,
        powerMonitorProvider,
        clockInfoMonitorProvider,
        logServiceProvider,
        mainLoopHandlerProvider,
        trackingIdleBroadcastProvider,
        settingChangeBroadcastProvider,
        locationPermissionCheckerProvider);
  }

  /**
   * Builds an instance from dependencies that are already resolved, bypassing the providers; get()
   * also goes through here, so both paths run the same constructor wiring.
   */
  public static JourneyTrackingImpl newInstance(
      TrackerController tracker,
      StationProvider stationProvider,
      PositionProviderController positionMonitor,
      ConnectivityListener connectivityMonitor,
      LifeCycleMonitor lifeCycleMonitor,
      CompatibilityChecker compatibilityChecker,
      TrackingSession serverClock,
      PowerMonitor powerMonitor,
      ClockInfoMonitor clockInfoMonitor,
      LogWriter logService,
      Handler mainLoopHandler,
      TrackingIdleBroadcaster trackingIdleBroadcast,
      SettingsChangeBroadcaster settingChangeBroadcast,
      LocationPermissionChecker locationPermissionChecker) {
    // The constructor calls setListener on the tracker and on the compatibility checker passed
    // here, so building an instance also changes those dependencies, not only the new object.
    return new JourneyTrackingImpl(
        tracker,
        stationProvider,
        positionMonitor,
        connectivityMonitor,
        lifeCycleMonitor,
        compatibilityChecker,
        serverClock,
        powerMonitor,
        clockInfoMonitor,
        logService,
        mainLoopHandler,
        trackingIdleBroadcast,
        settingChangeBroadcast,
        locationPermissionChecker);
  }
}
