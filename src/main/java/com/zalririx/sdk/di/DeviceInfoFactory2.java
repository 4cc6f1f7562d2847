/*
 * Supplies a DataEventSource by calling SdkModule's provideTrackingIdleMonitor with a Context, a
 * TrackingSession and a LogWriter. get() resolves the three providers on each call and routes the
 * values through the static provideDeviceInfo. provideDeviceInfo guards against a null result and
 * also serves callers that already hold the dependencies.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.internal.services.device.DataEventSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceInfoFactory2 implements Provider<DataEventSource> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackingSession> sessionProvider;

  private final Provider<LogWriter> logWriterProvider;

  public DeviceInfoFactory2(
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
  public DataEventSource get() {
    // The three dependencies are requested in declaration order every time; this class keeps no
    // instance between calls.
    return provideDeviceInfo(
        module, contextProvider.get(), sessionProvider.get(), logWriterProvider.get());
  }

  public static DeviceInfoFactory2 create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> sessionProvider,
      Provider<LogWriter> logWriterProvider) {
    return new DeviceInfoFactory2(module, contextProvider, sessionProvider, logWriterProvider);
  }

  public static DataEventSource provideDeviceInfo(
      SdkModule instance,
      Context context,
      TrackingSession session,
      LogWriter logWriter) {
    // A non-null result from the module is returned as is. A null result triggers
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideTrackingIdleMonitor(context, session, logWriter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
