/*
 * Supplies a WifiScanController that SdkModule.provideWifiScanMonitor builds from a Context, a
 * TrackingSession, a LocationPermissionChecker and a LogWriter. One provider per dependency is
 * captured at construction, and get() resolves them in that order and passes the values to the
 * static providePermissionAware. That method can also be used on its own when the four values are
 * already in hand. A null from the module surfaces as a NullPointerException, never as a null
 * controller.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;
import com.zalririx.sdk.wifi.WifiScanController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PermissionAwareFactory implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingSession> authProvider;

    private final Provider<LocationPermissionChecker> checkerProvider;

    private final Provider<LogWriter> settingsProvider;

    public PermissionAwareFactory(SdkModule module,
                                  Provider<Context> contextProvider,
                                  Provider<TrackingSession> authProvider,
                                  Provider<LocationPermissionChecker> checkerProvider,
                                  Provider<LogWriter> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authProvider = authProvider;
        this.checkerProvider = checkerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public WifiScanController get() {
        // All four providers, including the permission checker, are queried on every call and
        // nothing is cached, so each call returns whatever the module builds at that moment.
        return providePermissionAware(module, contextProvider.get(), authProvider.get(), checkerProvider.get(), settingsProvider.get());
    }

    public static PermissionAwareFactory create(SdkModule module,
                                                Provider<Context> contextProvider,
                                                Provider<TrackingSession> authProvider,
                                                Provider<LocationPermissionChecker> checkerProvider,
                                                Provider<LogWriter> settingsProvider) {
        return new PermissionAwareFactory(module, contextProvider, authProvider, checkerProvider, settingsProvider);
    }

    public static WifiScanController providePermissionAware(SdkModule module, Context context, TrackingSession session, LocationPermissionChecker checker, LogWriter settings) {
        // The argument order must match provideWifiScanMonitor: context, session, checker,
        // settings.
        return Preconditions.checkNotNull(module.provideWifiScanMonitor(context, session, checker, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
