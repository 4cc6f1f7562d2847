/*
 * Supplies a HeadersInterceptor by resolving an HttpConfig from the injected provider on each
 * get() and passing it to SdkModule.provideCustomHeadersInterceptor.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.config.HttpConfig;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Provider {
    private final SdkModule module;

    private final Provider<HttpConfig> baseProvider;

    public ConfigFactory(SdkModule module, Provider<HttpConfig> baseProvider) {
        this.module = module;
        this.baseProvider = baseProvider;
    }

    @Override
    public HeadersInterceptor get() {
        return provideConfig(module, baseProvider.get());
    }

    public static ConfigFactory create(SdkModule module, Provider<HttpConfig> baseProvider) {
        return new ConfigFactory(module, baseProvider);
    }

    public static HeadersInterceptor provideConfig(SdkModule module, HttpConfig base) {
        // A null interceptor from the module is turned into a NullPointerException with this
        // message, so the failure surfaces where the interceptor is provided rather than where it
        // is used.
        return Preconditions.checkNotNull(module.provideCustomHeadersInterceptor(base), "Cannot return null from a non-@Nullable @Provides method");
    }
}
