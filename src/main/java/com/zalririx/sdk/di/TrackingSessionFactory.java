/*
 * Supplies an EventsBatchesFlusher that SdkModule builds from an EventStore, a
 * SingleBatchFlusherImpl and a LogWriter. get() resolves the three providers per call and forwards
 * them to the static provideTrackingSession. provideTrackingSession calls provideEventsFlusher and
 * rejects a null result. The single-batch flusher is requested as the concrete
 * SingleBatchFlusherImpl type, so that type must itself be resolvable by whoever wires this
 * provider.
 */
package com.zalririx.sdk.di;

import javax.inject.Provider;

import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.services.tracking.flushing.EventsBatchesFlusher;
import com.zalririx.sdk.internal.services.tracking.flushing.SingleBatchFlusherImpl;

import dagger.internal.Preconditions;

public final class TrackingSessionFactory implements Provider<EventsBatchesFlusher> {
  private final SdkModule module;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<SingleBatchFlusherImpl> singleBatchFlusherImplProvider;

  private final Provider<LogWriter> logWriterProvider;

  public TrackingSessionFactory(
      SdkModule module,
      Provider<EventStore> eventStoreProvider,
      Provider<SingleBatchFlusherImpl> singleBatchFlusherImplProvider,
      Provider<LogWriter> logWriterProvider) {
    this.module = module;
    this.eventStoreProvider = eventStoreProvider;
    this.singleBatchFlusherImplProvider = singleBatchFlusherImplProvider;
    this.logWriterProvider = logWriterProvider;
  }

  @Override
  public EventsBatchesFlusher get() {
    // The event store, single-batch flusher and writer are resolved in that order. If any provider
    // throws, the later ones are skipped and no flusher is built.
    return provideTrackingSession(
        module,
        eventStoreProvider.get(),
        singleBatchFlusherImplProvider.get(),
        logWriterProvider.get());
  }

  /**
   * Static counterpart of the constructor; it takes the same three providers in the same order.
   */
  public static TrackingSessionFactory create(
      SdkModule module,
      Provider<EventStore> eventStoreProvider,
      Provider<SingleBatchFlusherImpl> singleBatchFlusherImplProvider,
      Provider<LogWriter> logWriterProvider) {
    return new TrackingSessionFactory(
        module,
        eventStoreProvider,
        singleBatchFlusherImplProvider,
        logWriterProvider);
  }

  public static EventsBatchesFlusher provideTrackingSession(
      SdkModule instance,
      EventStore eventStore,
      SingleBatchFlusherImpl singleBatchFlusher,
      LogWriter logWriter) {
    // A non-null flusher from the module is returned as is. A null flusher throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideEventsFlusher(eventStore, singleBatchFlusher, logWriter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
