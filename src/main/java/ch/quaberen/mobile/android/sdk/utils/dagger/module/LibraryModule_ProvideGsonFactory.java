/*
 * Exposes LibraryModule.provideGson as a Provider. get hands the module to the static method,
 * which rejects a null Gson with a NullPointerException.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvideGsonFactory implements Provider {
  private final LibraryModule module;

  public LibraryModule_ProvideGsonFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideGson(module);
  }

  public static LibraryModule_ProvideGsonFactory create(LibraryModule module) {
    return new LibraryModule_ProvideGsonFactory(module);
  }

  /**
   * Each call runs the module method, which builds a new Gson. Sharing one instance relies on the
   * component's singleton scoping.
   */
  public static Gson provideGson(LibraryModule instance) {
    return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
