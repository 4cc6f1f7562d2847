/*
 * Builds a Retrofit through SdkModule.provideAuthorizedV2Retrofit from the SDK parameters, a
 * generic OkHttp Interceptor, the ServerClockInterceptor and the HeadersInterceptor. It takes the
 * same four inputs as the V1 and V3 factories in this package and differs only in the module
 * method it calls. Every get() fetches each input from its provider and asks the module once more,
 * so the factory itself holds no Retrofit.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.http.auth.ServerClockInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public final class SecondaryRetrofitFactory implements Provider<Retrofit> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  private final Provider<Interceptor> interceptorProvider;

  private final Provider<ServerClockInterceptor> serverClockInterceptorProvider;

  private final Provider<HeadersInterceptor> headersInterceptorProvider;

  public SecondaryRetrofitFactory(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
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
    // Arguments are resolved left to right; an exception from any provider aborts the call before
    // the module is reached.
    return provideSecondaryRetrofit(module, parametersProvider.get(), interceptorProvider.get(), serverClockInterceptorProvider.get(), headersInterceptorProvider.get());
  }

  public static SecondaryRetrofitFactory create(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Interceptor> interceptorProvider,
      Provider<ServerClockInterceptor> serverClockInterceptorProvider,
      Provider<HeadersInterceptor> headersInterceptorProvider) {
    return new SecondaryRetrofitFactory(module, parametersProvider, interceptorProvider, serverClockInterceptorProvider, headersInterceptorProvider);
  }

  /**
   * Parameter order must stay in step with provideAuthorizedV2Retrofit; a null return throws a
   * NullPointerException with the message below.
   */
  public static Retrofit provideSecondaryRetrofit(SdkModule instance,
      ZalririxSdkParameters parameters, Interceptor interceptor,
      ServerClockInterceptor serverClockInterceptor, HeadersInterceptor headersInterceptor) {
    return Preconditions.checkNotNull(instance.provideAuthorizedV2Retrofit(parameters, interceptor, serverClockInterceptor, headersInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
