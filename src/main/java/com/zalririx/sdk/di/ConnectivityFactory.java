/*
 * Supplies a ClockInfoMonitor that SdkModule builds from an Android Context and the
 * TrackingSession. get() resolves both providers on every call and delegates to the static
 * provideConnectivity. Code that already holds the two values can call provideConnectivity on its
 * own.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.clock.ClockInfoMonitor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityFactory implements Provider<ClockInfoMonitor> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackingSession> sessionProvider;

  public ConnectivityFactory(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> sessionProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public ClockInfoMonitor get() {
    // The context is resolved before the session, matching the parameter order of
    // provideConnectivity.
    return provideConnectivity(module, contextProvider.get(), sessionProvider.get());
  }

  public static ConnectivityFactory create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> sessionProvider) {
    return new ConnectivityFactory(module, contextProvider, sessionProvider);
  }

  public static ClockInfoMonitor provideConnectivity(
      SdkModule instance, Context context, TrackingSession session) {
    // A null from provideClockInfoMonitor becomes a NullPointerException here and never reaches
    // the injection site.
    return Preconditions.checkNotNull(
        instance.provideClockInfoMonitor(context, session),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
