/*
 * Provides a ConnectivityListener that SdkModule.provideConnectivityListener builds from a
 * Context, a TrackingSession and a LogWriter. get() resolves the three stored providers in that
 * order and forwards the values to the static provideLocationTracker, which rejects a null result.
 * Code that already holds the three values can call that method directly.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.connectivity.ConnectivityListener;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationTrackerFactory3 implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingSession> authProvider;

    private final Provider<LogWriter> settingsProvider;

    public LocationTrackerFactory3(SdkModule module,
                                   Provider<Context> contextProvider,
                                   Provider<TrackingSession> authProvider,
                                   Provider<LogWriter> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authProvider = authProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ConnectivityListener get() {
        // No listener is kept here: each call resolves the three providers again and asks the
        // module for a listener, so reuse depends on the module or on outside scoping.
        return provideLocationTracker(module, contextProvider.get(), authProvider.get(), settingsProvider.get());
    }

    public static LocationTrackerFactory3 create(SdkModule module,
                                                 Provider<Context> contextProvider,
                                                 Provider<TrackingSession> authProvider,
                                                 Provider<LogWriter> settingsProvider) {
        return new LocationTrackerFactory3(module, contextProvider, authProvider, settingsProvider);
    }

    public static ConnectivityListener provideLocationTracker(SdkModule module, Context context, TrackingSession session, LogWriter settings) {
        // A null from the module is reported as a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideConnectivityListener(context, session, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
