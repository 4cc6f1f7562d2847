/*
 * Injection provider that asks SdkModule for an EventStore, passing in the LogWriter from
 * serverClockProvider. It calls the module again on every get() and fails if the module returns
 * null.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.storage.EventStore;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingSessionFactory2 implements Provider<EventStore> {
  private final SdkModule module;

  private final Provider<LogWriter> serverClockProvider;

  public TrackingSessionFactory2(SdkModule module,
      Provider<LogWriter> serverClockProvider) {
    this.module = module;
    this.serverClockProvider = serverClockProvider;
  }

  @Override
  public EventStore get() {
    return provideTrackingSession(module, serverClockProvider.get());
  }

  public static TrackingSessionFactory2 create(SdkModule module,
      Provider<LogWriter> serverClockProvider) {
    return new TrackingSessionFactory2(module, serverClockProvider);
  }

  public static EventStore provideTrackingSession(SdkModule module, LogWriter serverClock) {
    // Dagger's checkNotNull throws NullPointerException with this message when the module method
    // returns null.
    return Preconditions.checkNotNull(module.provideEventsSqliteAdapterImpl(serverClock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
