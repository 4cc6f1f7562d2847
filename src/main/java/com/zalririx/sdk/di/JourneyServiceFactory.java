/*
 * Supplies TrackingSession by passing an InfoApi and a LogWriter to SdkModule.provideServerClock,
 * and turns a null result into a NullPointerException. Each get resolves both dependency providers
 * again, the InfoApi first and then the LogWriter.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.InfoApi;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JourneyServiceFactory implements Provider<TrackingSession> {
  private final SdkModule module;

  private final Provider<InfoApi> journeyRepositoryProvider;

  private final Provider<LogWriter> configProvider;

  public JourneyServiceFactory(
      SdkModule module,
      Provider<InfoApi> journeyRepositoryProvider,
      Provider<LogWriter> configProvider) {
    this.module = module;
    this.journeyRepositoryProvider = journeyRepositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TrackingSession get() {
    return provideJourneyService(module, journeyRepositoryProvider.get(), configProvider.get());
  }

  public static JourneyServiceFactory create(
      SdkModule module,
      Provider<InfoApi> journeyRepositoryProvider,
      Provider<LogWriter> configProvider) {
    return new JourneyServiceFactory(module, journeyRepositoryProvider, configProvider);
  }

  /**
   * Static form for callers whose dependencies are already resolved. The module method
   * provideServerClock is what yields the TrackingSession here, so changing that method changes
   * this binding.
   */
  public static TrackingSession provideJourneyService(
      SdkModule instance, InfoApi journeyRepository, LogWriter config) {
    return Preconditions.checkNotNull(
        instance.provideServerClock(journeyRepository, config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
