/*
 * Exposes LibraryModule.provideRetrofit as a Provider. get first resolves the OkHttpClient and
 * then the Gson from their providers. It passes both with the module to the static method, which
 * rejects a null Retrofit with a NullPointerException.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class LibraryModule_ProvideRetrofitFactory implements Provider {
  private final LibraryModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public LibraryModule_ProvideRetrofitFactory(LibraryModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    // Both dependencies are resolved before the module runs, so a failure while building the
    // client or Gson surfaces here, before any Retrofit is created.
    return provideRetrofit(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static LibraryModule_ProvideRetrofitFactory create(LibraryModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new LibraryModule_ProvideRetrofitFactory(module, okHttpClientProvider, gsonProvider);
  }

  /**
   * Takes an already built client and Gson, so callers holding them can skip both providers.
   */
  public static Retrofit provideRetrofit(LibraryModule instance, OkHttpClient okHttpClient, Gson gson) {
    return Preconditions.checkNotNull(instance.provideRetrofit(okHttpClient, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
