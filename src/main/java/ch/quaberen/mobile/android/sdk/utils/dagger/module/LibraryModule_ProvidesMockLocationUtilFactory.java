/*
 * Exposes LibraryModule.providesMockLocationUtil as a Provider. get passes the module to the
 * static method, which rejects a null result with a NullPointerException.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvidesMockLocationUtilFactory implements Provider {
  private final LibraryModule module;

  public LibraryModule_ProvidesMockLocationUtilFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public MockLocationUtil get() {
    return providesMockLocationUtil(module);
  }

  public static LibraryModule_ProvidesMockLocationUtilFactory create(LibraryModule module) {
    return new LibraryModule_ProvidesMockLocationUtilFactory(module);
  }

  /**
   * Each call runs the module method, which creates a new MockLocationUtil. A shared instance
   * depends on singleton scoping.
   */
  public static MockLocationUtil providesMockLocationUtil(LibraryModule instance) {
    return Preconditions.checkNotNull(instance.providesMockLocationUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
