/*
 * Hands the injector the AbonnementRepository that RepositoryModule builds with no arguments, and
 * ServiceModule feeds that repository into AboService. The Provider path and the static method
 * both end in one module call followed by a null check.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesAbonnementRepositoryFactory implements Provider<AbonnementRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesAbonnementRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public AbonnementRepository get() {
    return providesAbonnementRepository(module);
  }

  public static RepositoryModule_ProvidesAbonnementRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesAbonnementRepositoryFactory(module);
  }

  /**
   * Throws NullPointerException with the fixed message when the module returns null, so callers
   * never receive a null repository.
   */
  public static AbonnementRepository providesAbonnementRepository(RepositoryModule instance) {
    AbonnementRepository repository = instance.providesAbonnementRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
