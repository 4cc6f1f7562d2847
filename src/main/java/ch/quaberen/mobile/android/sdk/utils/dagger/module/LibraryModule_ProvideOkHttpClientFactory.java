/*
 * Exposes LibraryModule.provideOkHttpClient as a Provider. get delegates to the static method,
 * which throws a NullPointerException if the module returns null.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LibraryModule_ProvideOkHttpClientFactory implements Provider {
  private final LibraryModule module;

  public LibraryModule_ProvideOkHttpClientFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static LibraryModule_ProvideOkHttpClientFactory create(LibraryModule module) {
    return new LibraryModule_ProvideOkHttpClientFactory(module);
  }

  /**
   * Each call builds a new client from the module's configuration, so a single shared client
   * depends on the caller's scoping.
   */
  public static OkHttpClient provideOkHttpClient(LibraryModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
