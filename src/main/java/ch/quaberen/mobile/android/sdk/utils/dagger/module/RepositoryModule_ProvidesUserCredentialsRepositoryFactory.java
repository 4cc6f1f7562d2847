/*
 * Gives the injector a UserCredentialsRepository by calling RepositoryModule's no-argument method
 * and null-checking the result.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesUserCredentialsRepositoryFactory implements Provider<UserCredentialsRepository> {
  /**
   * Final and assigned once, so the module backing this Provider cannot change after construction.
   */
  private final RepositoryModule module;

  public RepositoryModule_ProvidesUserCredentialsRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public UserCredentialsRepository get() {
    return providesUserCredentialsRepository(module);
  }

  public static RepositoryModule_ProvidesUserCredentialsRepositoryFactory create(
      RepositoryModule module) {
    return new RepositoryModule_ProvidesUserCredentialsRepositoryFactory(module);
  }

  /**
   * Called by get, and also usable on its own with any module. A null repository from the module
   * ends in NullPointerException with the fixed message instead of being returned.
   */
  public static UserCredentialsRepository providesUserCredentialsRepository(RepositoryModule instance) {
    UserCredentialsRepository repository = instance.providesUserCredentialsRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
