/*
 * Supplies ActivityEventSource by passing an Android Context, a TrackingSession and a LogWriter to
 * SdkModule.provideActivityMonitor. All three providers are stored at construction and are not
 * touched until get runs. A null result from the module is rejected with a NullPointerException
 * with a fixed message.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.activity.monitor.ActivityEventSource;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationTrackerFactory implements Provider<ActivityEventSource> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackingSession> journeyServiceProvider;

  private final Provider<LogWriter> configProvider;

  public LocationTrackerFactory(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> journeyServiceProvider,
      Provider<LogWriter> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.journeyServiceProvider = journeyServiceProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ActivityEventSource get() {
    // The providers are queried left to right on each call: Context, then TrackingSession, then
    // LogWriter. Resolving the session may build further objects through its own provider before
    // the module method runs.
    return provideLocationTracker(module, contextProvider.get(), journeyServiceProvider.get(), configProvider.get());
  }

  public static LocationTrackerFactory create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> journeyServiceProvider,
      Provider<LogWriter> configProvider) {
    return new LocationTrackerFactory(module, contextProvider, journeyServiceProvider, configProvider);
  }

  /**
   * The argument order follows provideActivityMonitor: context, session, then log writer.
   */
  public static ActivityEventSource provideLocationTracker(SdkModule instance, Context context,
      TrackingSession journeyService, LogWriter config) {
    return Preconditions.checkNotNull(instance.provideActivityMonitor(context, journeyService, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
