/*
 * Adapts the SdkModule's UserApi binding to a javax.inject Provider. get pulls one Retrofit from
 * each provider, primary first, and hands both to the static provideApiService. That method asks
 * the module for the adapter and turns a null result into a NullPointerException carrying Dagger's
 * message.
 */
package com.zalririx.sdk.di;

import com.zalririx.sdk.http.api.UserApi;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the {@link UserApi} built by the {@link SdkModule} from two Retrofit instances.
 */
public final class ApiServiceFactory implements Provider<UserApi> {
  private final SdkModule module;

  private final Provider<Retrofit> provideRetrofit;

  private final Provider<Retrofit> provideSecondaryRetrofit;

  public ApiServiceFactory(
      SdkModule module,
      Provider<Retrofit> provideRetrofit,
      Provider<Retrofit> provideSecondaryRetrofit) {
    this.module = module;
    this.provideRetrofit = provideRetrofit;
    this.provideSecondaryRetrofit = provideSecondaryRetrofit;
  }

  @Override
  public UserApi get() {
    // Each call resolves both Retrofit providers again, so any caching depends on how those
    // providers were built.
    return provideApiService(
        module, provideRetrofit.get(), provideSecondaryRetrofit.get());
  }

  public static UserApi provideApiService(
      SdkModule instance,
      Retrofit retrofit,
      Retrofit gsonRetrofit) {
    UserApi v1HttpAdapter =
        instance.provideUserHttpAdapter(retrofit, gsonRetrofit);
    return Preconditions.checkNotNull(
        v1HttpAdapter, "Cannot return null from a non-@Nullable @Provides method");
  }
}
