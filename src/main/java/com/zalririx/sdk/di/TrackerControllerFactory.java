/*
 * Supplies a SingleBatchFlusherImpl by passing an EventStore, a TrackingEventApi and a LogWriter
 * to SdkModule.provideSingleEventsBatchFlusher. Each get resolves the three providers in that
 * order and then calls the module method. A null flusher is rejected with a NullPointerException.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.TrackingEventApi;
import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.services.tracking.flushing.SingleBatchFlusherImpl;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackerControllerFactory implements Provider<SingleBatchFlusherImpl> {
  private final SdkModule module;

  /**
   * Provides the EventStore, which is the first argument of the module call.
   */
  private final Provider<EventStore> sessionSourceProvider;

  /**
   * Provides the TrackingEventApi, which is the second argument of the module call.
   */
  private final Provider<TrackingEventApi> sessionStoreProvider;

  private final Provider<LogWriter> configProvider;

  public TrackerControllerFactory(
      SdkModule module,
      Provider<EventStore> sessionSourceProvider,
      Provider<TrackingEventApi> sessionStoreProvider,
      Provider<LogWriter> configProvider) {
    this.module = module;
    this.sessionSourceProvider = sessionSourceProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SingleBatchFlusherImpl get() {
    return provideTrackerController(module, sessionSourceProvider.get(), sessionStoreProvider.get(), configProvider.get());
  }

  public static TrackerControllerFactory create(
      SdkModule module,
      Provider<EventStore> sessionSourceProvider,
      Provider<TrackingEventApi> sessionStoreProvider,
      Provider<LogWriter> configProvider) {
    return new TrackerControllerFactory(module, sessionSourceProvider, sessionStoreProvider, configProvider);
  }

  /**
   * The order event store, TrackingEventApi, LogWriter must stay in step with
   * provideSingleEventsBatchFlusher. All three values are passed straight through, and nothing is
   * kept between calls.
   */
  public static SingleBatchFlusherImpl provideTrackerController(SdkModule instance,
      EventStore sessionSource, TrackingEventApi sessionStore, LogWriter config) {
    return Preconditions.checkNotNull(instance.provideSingleEventsBatchFlusher(sessionSource, sessionStore, config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
