/*
 * Supplies a CheckoutReminderStateRepository to the injector by delegating to RepositoryModule,
 * which needs nothing else to build it.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesCheckoutReminderStateRepositoryFactory implements Provider<CheckoutReminderStateRepository> {
  /**
   * This is the only state. It is set once in the constructor and reused for every get call, so
   * one module instance backs every repository this Provider returns.
   */
  private final RepositoryModule module;

  public RepositoryModule_ProvidesCheckoutReminderStateRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public CheckoutReminderStateRepository get() {
    return providesCheckoutReminderStateRepository(module);
  }

  public static RepositoryModule_ProvidesCheckoutReminderStateRepositoryFactory create(
      RepositoryModule module) {
    return new RepositoryModule_ProvidesCheckoutReminderStateRepositoryFactory(module);
  }

  /**
   * Fails fast with NullPointerException if the module yields null, rather than letting a null
   * reach the code that asked for it.
   */
  public static CheckoutReminderStateRepository providesCheckoutReminderStateRepository(
      RepositoryModule instance) {
    CheckoutReminderStateRepository repository = instance.providesCheckoutReminderStateRepository();
    Preconditions.checkNotNull(repository, "Cannot return null from a non-@Nullable @Provides method");
    return repository;
  }
}
