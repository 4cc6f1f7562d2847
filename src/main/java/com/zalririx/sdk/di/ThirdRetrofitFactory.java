/*
 * Builds a Retrofit through SdkModule.provideAuthorizedV1Retrofit from the SDK parameters, a
 * generic Interceptor, the ServerClockInterceptor and the HeadersInterceptor. BasicRetrofitFactory
 * also calls a V1 module method, but this path adds the clock interceptor. get() draws every input
 * from its provider each time and keeps no built instance.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.auth.ServerClockInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public final class ThirdRetrofitFactory implements Provider<Retrofit> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  private final Provider<Interceptor> interceptorProvider;

  /**
   * Present here but absent from BasicRetrofitFactory; this clock interceptor is the only input
   * difference between the two V1 paths.
   */
  private final Provider<ServerClockInterceptor> serverClockInterceptorProvider;

  private final Provider<HeadersInterceptor> headersInterceptorProvider;

  public ThirdRetrofitFactory(SdkModule module, Provider<ZalririxSdkParameters> parametersProvider,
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
    // Providers are resolved in argument order, parameters first and headers interceptor last, and
    // then the module is called once per get().
    return provideThirdRetrofit(module, parametersProvider.get(), interceptorProvider.get(), serverClockInterceptorProvider.get(), headersInterceptorProvider.get());
  }

  public static ThirdRetrofitFactory create(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Interceptor> interceptorProvider,
      Provider<ServerClockInterceptor> serverClockInterceptorProvider,
      Provider<HeadersInterceptor> headersInterceptorProvider) {
    return new ThirdRetrofitFactory(module, parametersProvider, interceptorProvider, serverClockInterceptorProvider, headersInterceptorProvider);
  }

  /**
   * The four arguments go straight to provideAuthorizedV1Retrofit in the same order; a null result
   * throws a NullPointerException with the message below.
   */
  public static Retrofit provideThirdRetrofit(SdkModule instance, ZalririxSdkParameters parameters,
      Interceptor interceptor, ServerClockInterceptor serverClockInterceptor,
      HeadersInterceptor headersInterceptor) {
    return Preconditions.checkNotNull(instance.provideAuthorizedV1Retrofit(parameters, interceptor, serverClockInterceptor, headersInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
