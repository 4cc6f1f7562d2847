/*
 * Supplies a UserAgentInterceptor by handing the ZalririxSdkParameters from its provider to
 * SdkModule.provideSdkConfigInterceptor. A null result becomes a NullPointerException with a fixed
 * message. The static provideApiConfig takes parameters that are already resolved, and get calls
 * it after reading the provider.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.auth.UserAgentInterceptor;
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiConfigFactory implements Provider<UserAgentInterceptor> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  public ApiConfigFactory(SdkModule module, Provider<ZalririxSdkParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public UserAgentInterceptor get() {
    // The parameters provider is read when get runs, not at construction, so each call passes
    // whatever that provider returns at that moment.
    return provideApiConfig(module, parametersProvider.get());
  }

  public static ApiConfigFactory create(
      SdkModule module, Provider<ZalririxSdkParameters> parametersProvider) {
    return new ApiConfigFactory(module, parametersProvider);
  }

  public static UserAgentInterceptor provideApiConfig(
      SdkModule instance, ZalririxSdkParameters parameters) {
    return Preconditions.checkNotNull(
        instance.provideSdkConfigInterceptor(parameters),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
