/*
 * Supplies a LocationOutdatedWarningTimer that SdkModule builds from an Android Context, the
 * TrackingSession and a Handler. get() resolves the three providers per call and passes the values
 * to the static provideTrackingService. provideTrackingService calls
 * provideLocationOutdatedWarningTimer and refuses a null timer.
 */
package com.zalririx.sdk.di;

import android.content.Context;
import android.os.Handler;

import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.internal.services.tracking.LocationOutdatedWarningTimer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingServiceFactory2 implements Provider<LocationOutdatedWarningTimer> {
  private final SdkModule module;

  private final Provider<Context> contextProvider;

  /**
   * Source of the TrackingSession; it is passed to the module in the second position as settings.
   */
  private final Provider<TrackingSession> settingsProvider;

  private final Provider<Handler> handlerProvider;

  public TrackingServiceFactory2(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> settingsProvider,
      Provider<Handler> handlerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public LocationOutdatedWarningTimer get() {
    // The context, session and handler are resolved in that order on each call; this class caches
    // none of them.
    return provideTrackingService(
        module, contextProvider.get(), settingsProvider.get(), handlerProvider.get());
  }

  public static TrackingServiceFactory2 create(
      SdkModule module,
      Provider<Context> contextProvider,
      Provider<TrackingSession> settingsProvider,
      Provider<Handler> handlerProvider) {
    return new TrackingServiceFactory2(module, contextProvider, settingsProvider, handlerProvider);
  }

  public static LocationOutdatedWarningTimer provideTrackingService(
      SdkModule instance,
      Context context,
      TrackingSession settings,
      Handler handler) {
    // checkNotNull returns the timer unchanged, or throws NullPointerException with the message
    // below when the module gives null.
    return Preconditions.checkNotNull(
        instance.provideLocationOutdatedWarningTimer(context, settings, handler),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
