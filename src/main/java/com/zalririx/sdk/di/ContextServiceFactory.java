/*
 * Supplies a HeartbeatManager by passing an Android Context, the TrackingSession and the LogWriter
 * to SdkModule.provideSensorMonitor. The three inputs are resolved from their providers inside
 * get(), left to right, each time a manager is requested. The factory keeps no instance, so
 * repeated get() calls reach the module repeatedly.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.heartbeat.HeartbeatManager;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextServiceFactory implements Provider<HeartbeatManager> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackingSession> trackingSessionProvider;

  private final Provider<LogWriter> logWriterProvider;

  public ContextServiceFactory(SdkModule module, Provider<Context> contextProvider,
      Provider<TrackingSession> trackingSessionProvider, Provider<LogWriter> logWriterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.trackingSessionProvider = trackingSessionProvider;
    this.logWriterProvider = logWriterProvider;
  }

  @Override
  public HeartbeatManager get() {
    return provideService(module, contextProvider.get(), trackingSessionProvider.get(), logWriterProvider.get());
  }

  public static ContextServiceFactory create(SdkModule module,
      Provider<Context> contextProvider, Provider<TrackingSession> trackingSessionProvider,
      Provider<LogWriter> logWriterProvider) {
    return new ContextServiceFactory(module, contextProvider, trackingSessionProvider, logWriterProvider);
  }

  /**
   * Returns whatever provideSensorMonitor yields, typed as HeartbeatManager; a null return raises
   * a NullPointerException with the message below, so callers can rely on a non-null result.
   */
  public static HeartbeatManager provideService(SdkModule instance, Context context,
      TrackingSession trackingSession, LogWriter logWriter) {
    return Preconditions.checkNotNull(instance.provideSensorMonitor(context, trackingSession, logWriter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
