/*
 * Supplies a WorkManagerFacade that SdkModule.provideWorkManagerFacade builds from a Context.
 * get() resolves the Context from the stored provider each time and keeps no instance.
 */
package com.zalririx.sdk.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.WorkManagerFacade;

public final class WorkManagerFactory implements Provider {
    private final SdkModule module;

    private final Provider<Context> contextProvider;

    public WorkManagerFactory(SdkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public WorkManagerFacade get() {
        return provideWorkManager(module, contextProvider.get());
    }

    public static WorkManagerFactory create(SdkModule module, Provider<Context> contextProvider) {
        return new WorkManagerFactory(module, contextProvider);
    }

    public static WorkManagerFacade provideWorkManager(SdkModule module, Context context) {
        // A static entry point for callers that already hold a Context; a null facade from the
        // module is reported as a NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideWorkManagerFacade(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
