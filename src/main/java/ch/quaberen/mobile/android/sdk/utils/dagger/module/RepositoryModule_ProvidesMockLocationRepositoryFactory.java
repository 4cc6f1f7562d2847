/*
 * Backs the injector's requests for a MockLocationRepository with RepositoryModule's no-argument
 * method, checked for null before it is returned.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MockLocationRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesMockLocationRepositoryFactory implements Provider<MockLocationRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesMockLocationRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  /**
   * Builds nothing locally and just re-invokes the static method with the stored module. Repeated
   * calls therefore behave exactly as the module's own method does.
   */
  @Override
  public MockLocationRepository get() {
    return providesMockLocationRepository(module);
  }

  public static RepositoryModule_ProvidesMockLocationRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesMockLocationRepositoryFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException here, carrying the fixed message.
   */
  public static MockLocationRepository providesMockLocationRepository(RepositoryModule instance) {
    MockLocationRepository repository = instance.providesMockLocationRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
