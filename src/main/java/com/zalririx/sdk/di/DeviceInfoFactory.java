/*
 * Supplies a LifeCycleMonitor by passing the TrackingSession and LogWriter to
 * SdkModule.provideLifeCycleMonitor. Both inputs are taken from their providers on every get()
 * call, and the factory stores nothing, so instance sharing is decided by the providers and the
 * module.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.services.device.LifeCycleMonitor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceInfoFactory implements Provider<LifeCycleMonitor> {
  private final SdkModule module;

  private final Provider<TrackingSession> trackingSessionProvider;

  private final Provider<LogWriter> logWriterProvider;

  public DeviceInfoFactory(SdkModule module, Provider<TrackingSession> trackingSessionProvider,
      Provider<LogWriter> logWriterProvider) {
    this.module = module;
    this.trackingSessionProvider = trackingSessionProvider;
    this.logWriterProvider = logWriterProvider;
  }

  @Override
  public LifeCycleMonitor get() {
    // The session is resolved before the log writer, following Java's left-to-right argument
    // evaluation.
    return provideDeviceInfo(module, trackingSessionProvider.get(), logWriterProvider.get());
  }

  public static DeviceInfoFactory create(SdkModule module,
      Provider<TrackingSession> trackingSessionProvider, Provider<LogWriter> logWriterProvider) {
    return new DeviceInfoFactory(module, trackingSessionProvider, logWriterProvider);
  }

  /**
   * Usable without constructing the factory; a null monitor from the module becomes a
   * NullPointerException carrying the message below.
   */
  public static LifeCycleMonitor provideDeviceInfo(SdkModule instance,
      TrackingSession trackingSession, LogWriter logWriter) {
    return Preconditions.checkNotNull(instance.provideLifeCycleMonitor(trackingSession, logWriter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
