/*
 * Supplies a VerbundRepository, which ServiceModule passes into MasterDataService together with
 * the master data status repository.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.VerbundRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesVerbundRepositoryFactory implements Provider<VerbundRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesVerbundRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public VerbundRepository get() {
    return providesVerbundRepository(module);
  }

  public static RepositoryModule_ProvidesVerbundRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesVerbundRepositoryFactory(module);
  }

  /**
   * Returns the module's result only if it is not null; otherwise Preconditions throws
   * NullPointerException. There is no caching, so each call goes to the module again.
   */
  public static VerbundRepository providesVerbundRepository(RepositoryModule instance) {
    VerbundRepository repository = instance.providesVerbundRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
