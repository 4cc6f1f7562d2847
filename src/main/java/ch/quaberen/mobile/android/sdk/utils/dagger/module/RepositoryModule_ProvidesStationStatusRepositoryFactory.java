/*
 * Provides the MasterDataStatusRepository that ServiceModule passes into MasterDataService. It
 * calls RepositoryModule.providesStationStatusRepository and refuses a null result.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MasterDataStatusRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesStationStatusRepositoryFactory implements Provider<MasterDataStatusRepository> {
  /**
   * This single module reference is shared by every get call. Nothing else is captured, because
   * the module method takes no arguments.
   */
  private final RepositoryModule module;

  public RepositoryModule_ProvidesStationStatusRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public MasterDataStatusRepository get() {
    return providesStationStatusRepository(module);
  }

  public static RepositoryModule_ProvidesStationStatusRepositoryFactory create(
      RepositoryModule module) {
    return new RepositoryModule_ProvidesStationStatusRepositoryFactory(module);
  }

  /**
   * This is the static entry point that get uses. It throws NullPointerException when the module
   * hands back null.
   */
  public static MasterDataStatusRepository providesStationStatusRepository(RepositoryModule instance) {
    MasterDataStatusRepository repository = instance.providesStationStatusRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
