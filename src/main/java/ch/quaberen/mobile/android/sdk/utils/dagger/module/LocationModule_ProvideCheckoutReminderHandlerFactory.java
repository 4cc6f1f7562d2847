/*
 * Supplies a CheckoutReminderHandler from a LocationModule. On each get call it resolves the
 * checkout reminder state repository and the checkout repository from their providers and passes
 * both to the module's provideCheckoutReminderHandler. The static helper wraps the module call in
 * a null check, so a null from the module fails at lookup with NullPointerException, not later at
 * first use.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_ProvideCheckoutReminderHandlerFactory implements Provider {
  private final LocationModule module;

  /**
   * Held as providers, so the repositories are obtained only when get runs, not when the factory
   * is created.
   */
  private final Provider<CheckoutReminderStateRepository> checkoutReminderStateRepositoryProvider;

  private final Provider<CheckoutRepository> checkoutRepositoryProvider;

  public LocationModule_ProvideCheckoutReminderHandlerFactory(LocationModule module,
      Provider<CheckoutReminderStateRepository> checkoutReminderStateRepositoryProvider,
      Provider<CheckoutRepository> checkoutRepositoryProvider) {
    this.module = module;
    this.checkoutReminderStateRepositoryProvider = checkoutReminderStateRepositoryProvider;
    this.checkoutRepositoryProvider = checkoutRepositoryProvider;
  }

  public static LocationModule_ProvideCheckoutReminderHandlerFactory create(LocationModule module,
      Provider<CheckoutReminderStateRepository> checkoutReminderStateRepositoryProvider,
      Provider<CheckoutRepository> checkoutRepositoryProvider) {
    return new LocationModule_ProvideCheckoutReminderHandlerFactory(module, checkoutReminderStateRepositoryProvider, checkoutRepositoryProvider);
  }

  /**
   * Forwards the repositories unchanged. The module builds a new handler from them on every call,
   * so sharing one handler depends on scoping applied above this factory.
   */
  public static CheckoutReminderHandler provideCheckoutReminderHandler(LocationModule instance,
      CheckoutReminderStateRepository checkoutReminderStateRepository,
      CheckoutRepository checkoutRepository) {
    return (CheckoutReminderHandler) Preconditions.checkNotNull(instance.provideCheckoutReminderHandler(checkoutReminderStateRepository, checkoutRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CheckoutReminderHandler get() {
    // The state repository is resolved before the checkout repository.
    return provideCheckoutReminderHandler(module, checkoutReminderStateRepositoryProvider.get(), checkoutRepositoryProvider.get());
  }
}
