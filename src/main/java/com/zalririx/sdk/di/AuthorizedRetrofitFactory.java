/*
 * Builds a Retrofit from SdkModule.provideAuthorizedRetrofit, feeding it the SDK parameters, a
 * generic OkHttp Interceptor, the ServerClockInterceptor and the HeadersInterceptor. Each of the
 * four inputs comes from its own provider and is resolved fresh inside get(), and the factory
 * keeps no built Retrofit between calls. Unlike BasicRetrofitFactory, this path passes the clock
 * interceptor through to the module.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.auth.ServerClockInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public final class AuthorizedRetrofitFactory implements Provider<Retrofit> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  /**
   * Plain okhttp3 Interceptor binding, kept apart from the two typed interceptors below and passed
   * as the second module argument.
   */
  private final Provider<Interceptor> interceptorProvider;

  private final Provider<ServerClockInterceptor> serverClockInterceptorProvider;

  private final Provider<HeadersInterceptor> headersInterceptorProvider;

  public AuthorizedRetrofitFactory(SdkModule module, Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Interceptor> interceptorProvider,
      Provider<ServerClockInterceptor> serverClockInterceptorProvider,
      Provider<HeadersInterceptor> headersInterceptorProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
    this.interceptorProvider = interceptorProvider;
    this.serverClockInterceptorProvider = serverClockInterceptorProvider;
    this.headersInterceptorProvider = headersInterceptorProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates these arguments left to right, so the parameters are resolved before any
    // interceptor; a provider that throws stops the build before the module is called.
    return provideRetrofit(module, parametersProvider.get(), interceptorProvider.get(), serverClockInterceptorProvider.get(), headersInterceptorProvider.get());
  }

  public static AuthorizedRetrofitFactory create(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Interceptor> interceptorProvider,
      Provider<ServerClockInterceptor> serverClockInterceptorProvider,
      Provider<HeadersInterceptor> headersInterceptorProvider) {
    return new AuthorizedRetrofitFactory(module, parametersProvider, interceptorProvider, serverClockInterceptorProvider, headersInterceptorProvider);
  }

  /**
   * A null from the module becomes a NullPointerException here rather than a null Retrofit
   * reaching callers.
   */
  public static Retrofit provideRetrofit(SdkModule instance, ZalririxSdkParameters parameters,
      Interceptor interceptor, ServerClockInterceptor serverClockInterceptor,
      HeadersInterceptor headersInterceptor) {
    return Preconditions.checkNotNull(instance.provideAuthorizedRetrofit(parameters, interceptor, serverClockInterceptor, headersInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
