/*
 * Turns the SDK parameters into an HttpConfig via SdkModule.provideHttpRequestConfiguration. get()
 * fetches the parameters from their provider on every call and asks the module again, caching
 * nothing.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.config.HttpConfig;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ParametersServiceFactory implements Provider<HttpConfig> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  public ParametersServiceFactory(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public HttpConfig get() {
    return provideParametersService(module, parametersProvider.get());
  }

  public static ParametersServiceFactory create(SdkModule module,
      Provider<ZalririxSdkParameters> parametersProvider) {
    return new ParametersServiceFactory(module, parametersProvider);
  }

  /**
   * The module's result is returned unchanged unless it is null, in which case a
   * NullPointerException with the message below is thrown.
   */
  public static HttpConfig provideParametersService(SdkModule instance,
      ZalririxSdkParameters parameters) {
    return Preconditions.checkNotNull(instance.provideHttpRequestConfiguration(parameters), "Cannot return null from a non-@Nullable @Provides method");
  }
}
