/*
 * Resolves an EventRepository on demand. Each get pulls a reference from the helper provider,
 * hands it to RepositoryModule and null-checks what comes back.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the EventRepository, built by the module from an SDKQuaberenOpenhelper that arrives
 * through a provider. ServiceModule passes this repository into EventService.
 */
public final class RepositoryModule_ProvidesEventRepositoryFactory implements Provider<EventRepository> {
  private final RepositoryModule module;

  /**
   * Kept as a Provider rather than the helper itself, so constructing this factory does not
   * request the helper yet.
   */
  private final Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider;

  public RepositoryModule_ProvidesEventRepositoryFactory(RepositoryModule module,
      Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    this.module = module;
    this.quaberenOpenhelperProvider = quaberenOpenhelperProvider;
  }

  @Override
  public EventRepository get() {
    return providesEventRepository(module, quaberenOpenhelperProvider.get());
  }

  public static RepositoryModule_ProvidesEventRepositoryFactory create(RepositoryModule module,
      Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    return new RepositoryModule_ProvidesEventRepositoryFactory(module, quaberenOpenhelperProvider);
  }

  /**
   * Can be called directly with a helper in hand. The helper argument is passed through unchecked,
   * and only the module's return value is tested for null.
   */
  public static EventRepository providesEventRepository(RepositoryModule instance,
      SDKQuaberenOpenhelper quaberenOpenhelper) {
    EventRepository repository = instance.providesEventRepository(quaberenOpenhelper);
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
