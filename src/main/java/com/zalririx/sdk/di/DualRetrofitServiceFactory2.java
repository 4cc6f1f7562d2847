/*
 * Builds a UserApi from two Retrofit instances via SdkModule.provideUserHttpAdapter. The two
 * Retrofit arguments share a type, so their order must match the module's parameters, and a null
 * result throws.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.UserApi;

import dagger.internal.Preconditions;


import retrofit2.Retrofit;

public final class DualRetrofitServiceFactory2 {
    public static UserApi provideService(SdkModule module, Retrofit authMonitorRetrofit, Retrofit requestCodeRetrofit) {
        return Preconditions.checkNotNull(module.provideUserHttpAdapter(authMonitorRetrofit, requestCodeRetrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
