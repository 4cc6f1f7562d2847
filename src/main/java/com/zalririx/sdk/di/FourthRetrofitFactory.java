/*
 * Builds a Retrofit through SdkModule.provideAuthorizedV3Retrofit from the SDK parameters, a
 * generic OkHttp Interceptor, the ServerClockInterceptor and the HeadersInterceptor. Its inputs
 * and wiring match the other clock-aware Retrofit factories here; only the module method differs,
 * so the choice of factory decides which Retrofit configuration a caller gets. Each get() resolves
 * all four providers and calls the module again, keeping no result.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.auth.ServerClockInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public final class FourthRetrofitFactory implements Provider<Retrofit> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  private final Provider<Interceptor> interceptorProvider;

  private final Provider<ServerClockInterceptor> serverClockInterceptorProvider;

  /**
   * Last of the four inputs and last in the module call; the constructor, create and
   * provideFourthRetrofit all keep this same parameter order.
   */
  private final Provider<HeadersInterceptor> headersInterceptorProvider;

  public FourthRetrofitFactory(SdkModule module, Provider<ZalririxSdkParameters> parametersProvider,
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
    return provideFourthRetrofit(module, parametersProvider.get(), interceptorProvider.get(), serverClockInterceptorProvider.get(), headersInterceptorProvider.get());
  }

  public static FourthRetrofitFactory create(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Interceptor> interceptorProvider,
      Provider<ServerClockInterceptor> serverClockInterceptorProvider,
      Provider<HeadersInterceptor> headersInterceptorProvider) {
    return new FourthRetrofitFactory(module, parametersProvider, interceptorProvider, serverClockInterceptorProvider, headersInterceptorProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module returns null, so get()
   * never hands out a null Retrofit.
   */
  public static Retrofit provideFourthRetrofit(SdkModule instance, ZalririxSdkParameters parameters,
      Interceptor interceptor, ServerClockInterceptor serverClockInterceptor,
      HeadersInterceptor headersInterceptor) {
    return Preconditions.checkNotNull(instance.provideAuthorizedV3Retrofit(parameters, interceptor, serverClockInterceptor, headersInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
