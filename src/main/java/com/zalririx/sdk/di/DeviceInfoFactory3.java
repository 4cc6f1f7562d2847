/*
 * Provides a PowerMonitor built by SdkModule.providePowerMonitor from a Context, a TrackingSession
 * and a LogWriter. The factory keeps one provider per dependency, and get() resolves them in that
 * order and forwards the values to the static provideDeviceInfo. That method can also be called
 * directly when the values are already at hand.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import com.zalririx.sdk.internal.services.device.PowerMonitor;
import com.zalririx.sdk.tracking.TrackingSession;
import com.zalririx.sdk.core.tracking.log.LogWriter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceInfoFactory3 implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TrackingSession> authProvider;

    private final Provider<LogWriter> settingsProvider;

    public DeviceInfoFactory3(SdkModule module,
                              Provider<Context> contextProvider,
                              Provider<TrackingSession> authProvider,
                              Provider<LogWriter> settingsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.authProvider = authProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public PowerMonitor get() {
        // Every call resolves all three providers again and asks the module again, so any reuse of
        // a single PowerMonitor depends on the module or on scoping outside this class.
        return provideDeviceInfo(module, contextProvider.get(), authProvider.get(), settingsProvider.get());
    }

    public static DeviceInfoFactory3 create(SdkModule module,
                                            Provider<Context> contextProvider,
                                            Provider<TrackingSession> authProvider,
                                            Provider<LogWriter> settingsProvider) {
        return new DeviceInfoFactory3(module, contextProvider, authProvider, settingsProvider);
    }

    public static PowerMonitor provideDeviceInfo(SdkModule module, Context context, TrackingSession session, LogWriter settings) {
        // A null from the module is rejected with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.providePowerMonitor(context, session, settings), "Cannot return null from a non-@Nullable @Provides method");
    }
}
