package com.zalririx.sdk.di;

import com.zalririx.sdk.core.adapters.https.api.UnauthorizedV1HttpAdapter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the {@link UnauthorizedV1HttpAdapter} built by the {@link SdkModule} from two Retrofit instances.
 */
public final class ApiServiceFactory implements Provider<UnauthorizedV1HttpAdapter> {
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

  /**
   * Each call resolves both Retrofit providers and asks the module again. Nothing is cached unless
   * the caller wraps this in DoubleCheck.
   */
  @Override
  public UnauthorizedV1HttpAdapter get() {
    return provideApiService(
        module, provideRetrofit.get(), provideSecondaryRetrofit.get());
  }

  public static UnauthorizedV1HttpAdapter provideApiService(
      SdkModule instance,
      Retrofit retrofit,
      Retrofit gsonRetrofit) {
    UnauthorizedV1HttpAdapter v1HttpAdapter =
        instance.provideUnauthorizedV1HttpAdapter(retrofit, gsonRetrofit);
    // A null from the module fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        v1HttpAdapter, "Cannot return null from a non-@Nullable @Provides method");
  }
}
