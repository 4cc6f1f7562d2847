/*
 * Builds an OutOfCommunityBroadcaster for injection. Each get() resolves a Context, a
 * TrackingSession and a LogWriter from the three providers held since construction, then passes
 * them to SdkModule.provideTimerMonitor. Callers that already hold the three values can use the
 * static provideBatch and skip the providers, and create is a static entry to the constructor.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.community.monitor.OutOfCommunityBroadcaster;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BatchFactory implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingSession> authProvider;

    private final Provider<LogWriter> settingsProvider;

    public BatchFactory(SdkModule module,
                        Provider<Context> contextProvider,
                        Provider<TrackingSession> authProvider,
                        Provider<LogWriter> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authProvider = authProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public OutOfCommunityBroadcaster get() {
        // No result is cached here: every call queries all three providers again and asks the
        // module for a broadcaster again.
        return provideBatch(module, contextProvider.get(), authProvider.get(), settingsProvider.get());
    }

    public static BatchFactory create(SdkModule module,
                                      Provider<Context> contextProvider,
                                      Provider<TrackingSession> authProvider,
                                      Provider<LogWriter> settingsProvider) {
        return new BatchFactory(module, contextProvider, authProvider, settingsProvider);
    }

    public static OutOfCommunityBroadcaster provideBatch(SdkModule module, Context context, TrackingSession session, LogWriter settings) {
        // A null from the module becomes a NullPointerException with the message below instead of
        // a null return.
        return Preconditions.checkNotNull(module.provideTimerMonitor(context, session, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
