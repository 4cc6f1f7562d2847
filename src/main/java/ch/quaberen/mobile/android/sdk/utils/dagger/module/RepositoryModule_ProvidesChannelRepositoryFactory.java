/*
 * Lets the injector obtain a ChannelRepository by calling RepositoryModule with no inputs. The
 * create method and the constructor are interchangeable ways to build the Provider.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesChannelRepositoryFactory implements Provider<ChannelRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesChannelRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ChannelRepository get() {
    return providesChannelRepository(module);
  }

  public static RepositoryModule_ProvidesChannelRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesChannelRepositoryFactory(module);
  }

  /**
   * Being static, this builds the repository without a Provider instance. A null from the module
   * stops here with a NullPointerException.
   */
  public static ChannelRepository providesChannelRepository(RepositoryModule instance) {
    ChannelRepository repository = instance.providesChannelRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
