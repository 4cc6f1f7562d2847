/*
 * Exposes LibraryModule.providesSDKConfiguration as a Provider. get passes the module to the
 * static method, which returns the configuration the module was built with.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvidesSDKConfigurationFactory implements Provider {
  private final LibraryModule module;

  public LibraryModule_ProvidesSDKConfigurationFactory(LibraryModule module) {
    this.module = module;
  }

  @Override
  public SDKConfiguration get() {
    return providesSDKConfiguration(module);
  }

  public static LibraryModule_ProvidesSDKConfigurationFactory create(LibraryModule module) {
    return new LibraryModule_ProvidesSDKConfigurationFactory(module);
  }

  /**
   * If the module was built with a null configuration, the failure appears here as a
   * NullPointerException on the first request.
   */
  public static SDKConfiguration providesSDKConfiguration(LibraryModule instance) {
    return Preconditions.checkNotNull(instance.providesSDKConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
