/*
 * Wraps RepositoryModule.providesAutoCheckOutRepository as a Provider, so the injector can ask for
 * an AutoCheckoutRepository whenever it needs one.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AutoCheckoutRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesAutoCheckOutRepositoryFactory implements Provider<AutoCheckoutRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesAutoCheckOutRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached here, and every get call goes back to the module. Whether the same
   * repository comes back each time depends on the module or an outer scope.
   */
  @Override
  public AutoCheckoutRepository get() {
    return providesAutoCheckOutRepository(module);
  }

  public static RepositoryModule_ProvidesAutoCheckOutRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesAutoCheckOutRepositoryFactory(module);
  }

  public static AutoCheckoutRepository providesAutoCheckOutRepository(RepositoryModule instance) {
    AutoCheckoutRepository repository = instance.providesAutoCheckOutRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
