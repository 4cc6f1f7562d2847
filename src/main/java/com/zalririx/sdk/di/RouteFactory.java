/*
 * Supplies a CheckoutWarningScheduler built by SdkModule from the TrackingSession, an
 * ActivityEventSource, a CheckoutWarningBroadcaster and a LogWriter. get() resolves the four
 * providers on each call and forwards the values to the static provideRoute. provideRoute calls
 * provideCheckoutWarningScheduler and rejects a null scheduler. The broadcaster dependency has its
 * own module method, provideCheckoutWarningBroadcaster, which needs its own Context, session and
 * writer. So resolving the scheduler can also pull those values, depending on how this provider is
 * wired.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.activity.monitor.ActivityEventSource;
import com.zalririx.sdk.activity.monitor.CheckoutWarningBroadcaster;
import com.zalririx.sdk.activity.monitor.CheckoutWarningScheduler;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RouteFactory implements Provider<CheckoutWarningScheduler> {
  private final SdkModule module;

  private final Provider<TrackingSession> sessionProvider;

  private final Provider<ActivityEventSource> activityEventSourceProvider;

  /**
   * Yields the broadcaster that the scheduler receives; it is resolved on every get(), like the
   * other providers.
   */
  private final Provider<CheckoutWarningBroadcaster> checkoutWarningBroadcasterProvider;

  private final Provider<LogWriter> logWriterProvider;

  public RouteFactory(
      SdkModule module,
      Provider<TrackingSession> sessionProvider,
      Provider<ActivityEventSource> activityEventSourceProvider,
      Provider<CheckoutWarningBroadcaster> checkoutWarningBroadcasterProvider,
      Provider<LogWriter> logWriterProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.activityEventSourceProvider = activityEventSourceProvider;
    this.checkoutWarningBroadcasterProvider = checkoutWarningBroadcasterProvider;
    this.logWriterProvider = logWriterProvider;
  }

  @Override
  public CheckoutWarningScheduler get() {
    // The providers run in the listed order: session, activity source, broadcaster, writer. A
    // provider that throws prevents the later ones from running and the module from being called.
    return provideRoute(
        module,
        sessionProvider.get(),
        activityEventSourceProvider.get(),
        checkoutWarningBroadcasterProvider.get(),
        logWriterProvider.get());
  }

  /**
   * Static counterpart of the constructor; it takes the same four providers in the same order.
   */
  public static RouteFactory create(
      SdkModule module,
      Provider<TrackingSession> sessionProvider,
      Provider<ActivityEventSource> activityEventSourceProvider,
      Provider<CheckoutWarningBroadcaster> checkoutWarningBroadcasterProvider,
      Provider<LogWriter> logWriterProvider) {
    return new RouteFactory(
        module,
        sessionProvider,
        activityEventSourceProvider,
        checkoutWarningBroadcasterProvider,
        logWriterProvider);
  }

  public static CheckoutWarningScheduler provideRoute(
      SdkModule instance,
      TrackingSession session,
      ActivityEventSource activityEventSource,
      CheckoutWarningBroadcaster checkoutWarningBroadcaster,
      LogWriter logWriter) {
    // The module's scheduler is returned as is when non-null. A null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideCheckoutWarningScheduler(
            session, activityEventSource, checkoutWarningBroadcaster, logWriter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
