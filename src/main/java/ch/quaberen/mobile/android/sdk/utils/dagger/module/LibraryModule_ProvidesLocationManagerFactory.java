/*
 * Exposes LibraryModule.providesLocationManager as a Provider. get resolves a Context and passes
 * it with the module to the static method, which checks the result for null.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvidesLocationManagerFactory implements Provider {
  private final LibraryModule module;

  private final Provider<Context> contextProvider;

  public LibraryModule_ProvidesLocationManagerFactory(LibraryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    return providesLocationManager(module, contextProvider.get());
  }

  public static LibraryModule_ProvidesLocationManagerFactory create(LibraryModule module,
      Provider<Context> contextProvider) {
    return new LibraryModule_ProvidesLocationManagerFactory(module, contextProvider);
  }

  /**
   * getSystemService can return null. This check turns that into a NullPointerException with the
   * message above instead of handing null to dependents.
   */
  public static LocationManager providesLocationManager(LibraryModule instance, Context mContext) {
    return Preconditions.checkNotNull(instance.providesLocationManager(mContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
