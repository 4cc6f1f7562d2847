/*
 * Dependency-injection provider that builds SettingsChangeBroadcaster instances. get resolves the
 * context and log writer providers and constructs a new broadcaster from them. The static methods
 * create either the provider or a broadcaster directly, without going through get.
 */
package com.zalririx.sdk.settings.broadcast;

import android.content.Context;

import com.zalririx.sdk.core.tracking.log.LogWriter;

import javax.inject.Provider;

/**
 * Implements the raw Provider type; the covariant return type of get still gives callers a
 * SettingsChangeBroadcaster.
 */
public final class SettingsChangeBroadcasterProvider implements Provider {
    private final Provider<Context> contextProvider;

    private final Provider<LogWriter> loggerProvider;

    public SettingsChangeBroadcasterProvider(Provider<Context> contextProvider, Provider<LogWriter> loggerProvider) {
        this.contextProvider = contextProvider;
        this.loggerProvider = loggerProvider;
    }

    @Override
    public SettingsChangeBroadcaster get() {
        // Both providers are queried on every call, and each call returns a new broadcaster, so no
        // instance is shared between calls.
        return createInstance(contextProvider.get(), loggerProvider.get());
    }

    public static SettingsChangeBroadcasterProvider createFromProviders(Provider<Context> contextProvider, Provider<LogWriter> loggerProvider) {
        return new SettingsChangeBroadcasterProvider(contextProvider, loggerProvider);
    }

    public static SettingsChangeBroadcaster createInstance(Context context, LogWriter logger) {
        return new SettingsChangeBroadcaster(context, logger);
    }
}
