/*
 * Exposes the module's Context to injection. It has no upstream providers, so get() asks
 * SdkModule.provideContext each time and throws a NullPointerException if that yields null.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Provider {
    private final SdkModule module;

    public ContextFactory(SdkModule module) {
        this.module = module;
    }

    public static ContextFactory create(SdkModule module) {
        return new ContextFactory(module);
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static Context provideContext(SdkModule module) {
        return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
