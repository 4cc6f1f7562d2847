/*
 * Provides a PositionProviderController built by SdkModule.providePositionMonitor from a Context,
 * a TrackingSession, a LogWriter and an android.os.Handler. get() resolves the four stored
 * providers in that order and hands the values to the static provideQueue, which throws a
 * NullPointerException rather than return null. create wraps the constructor in a static entry
 * point.
 */
package com.zalririx.sdk.di;

import android.content.Context;
import android.os.Handler;

import com.zalririx.sdk.location.position.PositionProviderController;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class QueueFactory implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingSession> authProvider;

    private final Provider<LogWriter> settingsProvider;

    private final Provider<Handler> handlerProvider;

    public QueueFactory(SdkModule module,
                        Provider<Context> contextProvider,
                        Provider<TrackingSession> authProvider,
                        Provider<LogWriter> settingsProvider,
                        Provider<Handler> handlerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authProvider = authProvider;
        this.settingsProvider = settingsProvider;
        this.handlerProvider = handlerProvider;
    }

    @Override
    public PositionProviderController get() {
        // The Handler is taken from its provider on every call, like the other three dependencies,
        // and no controller or handler is cached in this class.
        return provideQueue(module, contextProvider.get(), authProvider.get(), settingsProvider.get(), handlerProvider.get());
    }

    public static QueueFactory create(SdkModule module,
                                      Provider<Context> contextProvider,
                                      Provider<TrackingSession> authProvider,
                                      Provider<LogWriter> settingsProvider,
                                      Provider<Handler> handlerProvider) {
        return new QueueFactory(module, contextProvider, authProvider, settingsProvider, handlerProvider);
    }

    public static PositionProviderController provideQueue(SdkModule module, Context context, TrackingSession session, LogWriter settings, Handler handler) {
        // Passes the Handler last to match the module method's parameter order, and null results
        // are rejected with the message below.
        return Preconditions.checkNotNull(module.providePositionMonitor(context, session, settings, handler), "Cannot return null from a non-@Nullable @Provides method");
    }
}
