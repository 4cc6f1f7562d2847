/*
 * Exposes LibraryModule.provideContext as a Provider. get passes the module to the static method,
 * which returns the stored application context or throws a NullPointerException if it is null.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvideContextFactory implements Provider {
  private final LibraryModule module;

  public LibraryModule_ProvideContextFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static LibraryModule_ProvideContextFactory create(LibraryModule module) {
    return new LibraryModule_ProvideContextFactory(module);
  }

  /**
   * Static so the component can fetch the context without creating a factory instance.
   */
  public static Context provideContext(LibraryModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
