/*
 * Makes the module's ZalririxSdkParameters injectable. With no upstream providers, get() calls
 * SdkModule.provideSdkParameters each time, and a null result throws a NullPointerException with
 * the given message before it can reach consumers such as the session and Retrofit factories.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkParametersFactory implements Provider {
    private final SdkModule module;

    public SdkParametersFactory(SdkModule module) {
        this.module = module;
    }

    public static SdkParametersFactory create(SdkModule module) {
        return new SdkParametersFactory(module);
    }

    @Override
    public ZalririxSdkParameters get() {
        return provideSdkParameters(module);
    }

    public static ZalririxSdkParameters provideSdkParameters(SdkModule module) {
        return Preconditions.checkNotNull(module.provideSdkParameters(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
