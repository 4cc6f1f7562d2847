/*
 * Builds a Retrofit through SdkModule.provideUnauthorizedRetrofit from the SDK parameters, a
 * ServerClockInterceptor and a HeadersInterceptor. The class holds no state and offers only this
 * static method, which throws a NullPointerException if the module returns null.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.auth.ServerClockInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;


import retrofit2.Retrofit;

public final class RetrofitFactory3 {
    public static Retrofit provideRetrofit(SdkModule module, ZalririxSdkParameters parameters, ServerClockInterceptor serverClockInterceptor, HeadersInterceptor headersInterceptor) {
        return Preconditions.checkNotNull(module.provideUnauthorizedRetrofit(parameters, serverClockInterceptor, headersInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
