/*
 * Builds a Retrofit through SdkModule.provideAuthorizedV1WithoutClockRetrofit from the SDK
 * parameters, a generic Interceptor and the HeadersInterceptor. It takes no
 * ServerClockInterceptor, which sets it apart from the other Retrofit factories in this package
 * that pass one in. Inputs are pulled from their providers on each get() call, and nothing is
 * cached here.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.HeadersInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

public final class BasicRetrofitFactory implements Provider<Retrofit> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  private final Provider<Interceptor> interceptorProvider;

  private final Provider<HeadersInterceptor> headersInterceptorProvider;

  public BasicRetrofitFactory(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Interceptor> interceptorProvider,
      Provider<HeadersInterceptor> headersInterceptorProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
    this.interceptorProvider = interceptorProvider;
    this.headersInterceptorProvider = headersInterceptorProvider;
  }

  @Override
  public Retrofit get() {
    // Each call triggers exactly one fetch from each of the three providers, in argument order.
    return provideBasicRetrofit(module, parametersProvider.get(), interceptorProvider.get(), headersInterceptorProvider.get());
  }

  public static BasicRetrofitFactory create(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider,
      Provider<Interceptor> interceptorProvider,
      Provider<HeadersInterceptor> headersInterceptorProvider) {
    return new BasicRetrofitFactory(module, parametersProvider, interceptorProvider, headersInterceptorProvider);
  }

  /**
   * Argument order must match the module method: parameters, then the generic interceptor, then
   * the headers interceptor; a null result throws a NullPointerException with the message below.
   */
  public static Retrofit provideBasicRetrofit(SdkModule instance, ZalririxSdkParameters parameters,
      Interceptor interceptor, HeadersInterceptor headersInterceptor) {
    return Preconditions.checkNotNull(instance.provideAuthorizedV1WithoutClockRetrofit(parameters, interceptor, headersInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
