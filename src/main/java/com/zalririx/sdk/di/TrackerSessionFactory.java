/*
 * Each get resolves the LogWriter provider before the TrackingSession provider and passes both to
 * the static provideTrackerSession. That method rejects a null ServerClockInterceptor with a
 * NullPointerException. The constructor only stores the providers, so no dependency is resolved
 * until get is called.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.ServerClockInterceptor;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ServerClockInterceptor binding by calling the module's provideServerClockInterceptor with
 * the LogWriter and the TrackingSession.
 */
public final class TrackerSessionFactory implements Provider<ServerClockInterceptor> {
  private final SdkModule module;

  /**
   * Provides the LogWriter, which is the first argument to the module method.
   */
  private final Provider<LogWriter> configProvider;

  /**
   * Provides the TrackingSession, the second argument. It is resolved on each get, so the
   * interceptor receives whichever session the provider returns at that moment.
   */
  private final Provider<TrackingSession> journeyServiceProvider;

  public TrackerSessionFactory(
      SdkModule module,
      Provider<LogWriter> configProvider,
      Provider<TrackingSession> journeyServiceProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.journeyServiceProvider = journeyServiceProvider;
  }

  @Override
  public ServerClockInterceptor get() {
    return provideTrackerSession(module, configProvider.get(), journeyServiceProvider.get());
  }

  public static TrackerSessionFactory create(
      SdkModule module,
      Provider<LogWriter> configProvider,
      Provider<TrackingSession> journeyServiceProvider) {
    return new TrackerSessionFactory(module, configProvider, journeyServiceProvider);
  }

  /**
   * Static path for a caller that already holds the LogWriter and the TrackingSession.
   */
  public static ServerClockInterceptor provideTrackerSession(
      SdkModule instance, LogWriter config, TrackingSession journeyService) {
    return Preconditions.checkNotNull(
        instance.provideServerClockInterceptor(config, journeyService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
