/*
 * Resolves a BeaconMonitor for injection. get() pulls a Context, a TrackingSession and a LogWriter
 * from the stored providers and hands them to the static provideClient. provideClient asks
 * SdkModule for the beacon scan monitor and rejects a null result. Callers that already hold the
 * three dependencies can call the static method directly and skip the providers.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.beacon.scan.BeaconMonitor;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientFactory implements Provider<BeaconMonitor> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackingSession> sessionProvider;

  private final Provider<LogWriter> logWriterProvider;

  public ClientFactory(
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
  public BeaconMonitor get() {
    // Each call fetches the dependencies anew, left to right (context, session, log writer).
    // Whether repeated calls share one monitor depends on those providers and the module, not on
    // this class.
    return provideClient(
        module, contextProvider.get(), sessionProvider.get(), logWriterProvider.get());
  }

  /**
   * Static counterpart of the constructor; it takes the same arguments in the same order.
   */
  public static ClientFactory create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> sessionProvider,
      Provider<LogWriter> logWriterProvider) {
    return new ClientFactory(module, contextProvider, sessionProvider, logWriterProvider);
  }

  public static BeaconMonitor provideClient(
      SdkModule instance,
      Context context,
      TrackingSession session,
      LogWriter logWriter) {
    // checkNotNull returns the module's monitor unchanged. A null result throws
    // NullPointerException with this message, so an injection site never receives a null
    // BeaconMonitor.
    return Preconditions.checkNotNull(
        instance.provideBeaconScanMonitor(context, session, logWriter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
