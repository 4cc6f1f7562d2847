/*
 * Resolution happens on demand: until get runs, only references are held. get first pulls the
 * helper and then asks the module for the repository.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the CheckoutRepository, which the module builds on top of an SDKQuaberenOpenhelper. The
 * helper comes through its own provider rather than being held directly.
 */
public final class RepositoryModule_ProvidesCheckoutRepositoryFactory implements Provider<CheckoutRepository> {
  private final RepositoryModule module;

  /**
   * This provider is stored unresolved and called on every request, so each build uses whatever
   * helper it returns at that moment.
   */
  private final Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider;

  public RepositoryModule_ProvidesCheckoutRepositoryFactory(RepositoryModule module,
      Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    this.module = module;
    this.quaberenOpenhelperProvider = quaberenOpenhelperProvider;
  }

  /**
   * The helper is fetched before the module runs. If its provider throws, the module method is
   * never reached.
   */
  @Override
  public CheckoutRepository get() {
    return providesCheckoutRepository(module, quaberenOpenhelperProvider.get());
  }

  public static RepositoryModule_ProvidesCheckoutRepositoryFactory create(RepositoryModule module,
      Provider<SDKQuaberenOpenhelper> quaberenOpenhelperProvider) {
    return new RepositoryModule_ProvidesCheckoutRepositoryFactory(module, quaberenOpenhelperProvider);
  }

  /**
   * Accepts an already-built helper, so callers can skip the Provider layer. A null repository
   * from the module ends in NullPointerException with the fixed message.
   */
  public static CheckoutRepository providesCheckoutRepository(RepositoryModule instance,
      SDKQuaberenOpenhelper quaberenOpenhelper) {
    CheckoutRepository repository = instance.providesCheckoutRepository(quaberenOpenhelper);
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
