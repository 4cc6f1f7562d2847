/*
 * Supplies a TrackingEventApi. Each get() call takes a Retrofit from the injected provider, hands
 * it to SdkModule.provideEventsHttpAdapter and fails fast if the module returns null.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.TrackingEventApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory5 implements Provider {
    private final SdkModule module;

    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory5(SdkModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public TrackingEventApi get() {
        return provideApiService(module, retrofitProvider.get());
    }

    public static ApiServiceFactory5 create(SdkModule module, Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory5(module, retrofitProvider);
    }

    public static TrackingEventApi provideApiService(SdkModule module, Retrofit retrofit) {
        // Preconditions.checkNotNull throws a NullPointerException carrying this message when the
        // module returns null, so callers never receive a null adapter.
        return Preconditions.checkNotNull(module.provideEventsHttpAdapter(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
