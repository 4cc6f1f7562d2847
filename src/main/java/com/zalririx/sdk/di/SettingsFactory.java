/*
 * Exposes the module's Clock for injection. get() delegates to the static provideSettings, which
 * calls SdkModule.provideWallClock and throws a NullPointerException rather than return null.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.auth.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsFactory implements Provider {
    private final SdkModule module;

    public SettingsFactory(SdkModule module) {
        this.module = module;
    }

    public static SettingsFactory create(SdkModule module) {
        return new SettingsFactory(module);
    }

    public static Clock provideSettings(SdkModule module) {
        return Preconditions.checkNotNull(module.provideWallClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideSettings(module);
    }
}
