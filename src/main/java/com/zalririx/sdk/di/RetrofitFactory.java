/*
 * Holds the module and a parameters provider. On each get it reads the current
 * ZalririxSdkParameters and passes them to provideRetrofit, which throws a NullPointerException if
 * the module returns null. create only wraps the constructor, so the two are equivalent.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.internal.domains.ZalririxSdkParameters;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the Retrofit binding from the module's provideZalririxStsRetrofit, built from the SDK
 * parameters.
 */
public final class RetrofitFactory implements Provider<Retrofit> {
  private final SdkModule module;

  private final Provider<ZalririxSdkParameters> parametersProvider;

  public RetrofitFactory(SdkModule module, Provider<ZalririxSdkParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, parametersProvider.get());
  }

  public static RetrofitFactory create(
      SdkModule module, Provider<ZalririxSdkParameters> parametersProvider) {
    return new RetrofitFactory(module, parametersProvider);
  }

  /**
   * Calls provideStsRetrofit with the given parameters. No provider lookup happens here, so the
   * caller decides which parameters are used.
   */
  public static Retrofit provideRetrofit(SdkModule instance, ZalririxSdkParameters parameters) {
    return Preconditions.checkNotNull(
        instance.provideStsRetrofit(parameters),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
