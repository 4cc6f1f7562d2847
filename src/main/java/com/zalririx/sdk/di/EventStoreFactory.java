/*
 * Supplies a CheckoutWarningBroadcaster, which SdkModule builds from a Context, the
 * TrackingSession and a LogWriter. get() resolves those three providers per call and forwards them
 * to the static provideEventStore. provideEventStore calls provideCheckoutWarningBroadcaster and
 * refuses a null broadcaster.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.activity.monitor.CheckoutWarningBroadcaster;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventStoreFactory implements Provider<CheckoutWarningBroadcaster> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackingSession> sessionProvider;

  private final Provider<LogWriter> logWriterProvider;

  public EventStoreFactory(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> sessionProvider,
      Provider<LogWriter> logWriterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.logWriterProvider = logWriterProvider;
  }

  @Override
  public CheckoutWarningBroadcaster get() {
    // The providers run in argument order (context, session, writer). If one of them throws, the
    // later ones are not called and no broadcaster is built.
    return provideEventStore(
        module, contextProvider.get(), sessionProvider.get(), logWriterProvider.get());
  }

  public static EventStoreFactory create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> sessionProvider,
      Provider<LogWriter> logWriterProvider) {
    return new EventStoreFactory(module, contextProvider, sessionProvider, logWriterProvider);
  }

  public static CheckoutWarningBroadcaster provideEventStore(
      SdkModule instance,
      Context context,
      TrackingSession session,
      LogWriter logWriter) {
    // checkNotNull lets the module's broadcaster through unchanged, or throws NullPointerException
    // with this message when it is null.
    return Preconditions.checkNotNull(
        instance.provideCheckoutWarningBroadcaster(context, session, logWriter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
