/*
 * Exposes LibraryModule.providesCaptivePortalChecker as a Provider. get resolves a
 * ConnectionStateService from its provider and hands it with the module to the static method. That
 * method returns the new checker or throws a NullPointerException if the module returned null.
 * This class stores no checker, so reuse depends on the scoping around it.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.connection.network.CaptivePortalChecker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibraryModule_ProvidesCaptivePortalCheckerFactory implements Provider {
  private final LibraryModule module;

  private final Provider<ConnectionStateService> connectionStateServiceProvider;

  public LibraryModule_ProvidesCaptivePortalCheckerFactory(LibraryModule module,
      Provider<ConnectionStateService> connectionStateServiceProvider) {
    this.module = module;
    this.connectionStateServiceProvider = connectionStateServiceProvider;
  }

  @Override
  public CaptivePortalChecker get() {
    // The connection state service is fetched on every get, before the checker is constructed.
    return providesCaptivePortalChecker(module, connectionStateServiceProvider.get());
  }

  public static LibraryModule_ProvidesCaptivePortalCheckerFactory create(LibraryModule module,
      Provider<ConnectionStateService> connectionStateServiceProvider) {
    return new LibraryModule_ProvidesCaptivePortalCheckerFactory(module, connectionStateServiceProvider);
  }

  /**
   * Takes an already resolved service, so callers that hold one can bypass the connection state
   * provider.
   */
  public static CaptivePortalChecker providesCaptivePortalChecker(LibraryModule instance,
      ConnectionStateService sateService) {
    return Preconditions.checkNotNull(instance.providesCaptivePortalChecker(sateService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
