/*
 * Supplies a TrackerController by passing a TrackingServiceController, the TrackingSession, a
 * LogWriter and a SensorManager2 to SdkModule.provideTrackerController. get() resolves the four
 * providers left to right on every call and asks the module anew, storing no result. The returned
 * controller is therefore shared only as far as the module and the input providers make it.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.core.tracking.sensor.SensorManager2;
import com.zalririx.sdk.internal.services.tracking.TrackerController;
import com.zalririx.sdk.internal.services.tracking.TrackingServiceController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingServiceFactory implements Provider<TrackerController> {
  private final SdkModule module;

  /**
   * First argument to the module, and a different type from the TrackerController this class
   * returns, so the two must not be confused when wiring.
   */
  private final Provider<TrackingServiceController> trackingServiceControllerProvider;

  private final Provider<TrackingSession> trackingSessionProvider;

  private final Provider<LogWriter> logWriterProvider;

  private final Provider<SensorManager2> sensorManagerProvider;

  /**
   * Every parameter type is distinct, so misordering the providers in the constructor or create
   * fails to compile rather than miswiring.
   */
  public TrackingServiceFactory(SdkModule module,
      Provider<TrackingServiceController> trackingServiceControllerProvider,
      Provider<TrackingSession> trackingSessionProvider, Provider<LogWriter> logWriterProvider,
      Provider<SensorManager2> sensorManagerProvider) {
    this.module = module;
    this.trackingServiceControllerProvider = trackingServiceControllerProvider;
    this.trackingSessionProvider = trackingSessionProvider;
    this.logWriterProvider = logWriterProvider;
    this.sensorManagerProvider = sensorManagerProvider;
  }

  @Override
  public TrackerController get() {
    return provideTrackingService(module, trackingServiceControllerProvider.get(), trackingSessionProvider.get(), logWriterProvider.get(), sensorManagerProvider.get());
  }

  public static TrackingServiceFactory create(SdkModule module,
      Provider<TrackingServiceController> trackingServiceControllerProvider,
      Provider<TrackingSession> trackingSessionProvider, Provider<LogWriter> logWriterProvider,
      Provider<SensorManager2> sensorManagerProvider) {
    return new TrackingServiceFactory(module, trackingServiceControllerProvider, trackingSessionProvider, logWriterProvider, sensorManagerProvider);
  }

  /**
   * A null from the module becomes a NullPointerException with the message below.
   */
  public static TrackerController provideTrackingService(SdkModule instance,
      TrackingServiceController trackingServiceController, TrackingSession trackingSession,
      LogWriter logWriter, SensorManager2 sensorManager) {
    return Preconditions.checkNotNull(instance.provideTrackerController(trackingServiceController, trackingSession, logWriter, sensorManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
