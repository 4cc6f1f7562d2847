/*
 * Dagger Provider that builds CheckoutReminderService instances from two dependency providers. On
 * every call, get pulls a handler and a helper from the providers and forwards them to
 * newInstance, which calls the constructor. Nothing here caches the result, so each get constructs
 * a new service.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.service;

import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;

import javax.inject.Provider;

/**
 * Implements the raw Provider type; get narrows its return type to CheckoutReminderService.
 */
public final class CheckoutReminderService_Factory implements Provider {
  private final Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider;
  private final Provider<DatabaseLoadHelper> databaseLoadHelperProvider;

  public CheckoutReminderService_Factory(
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider, Provider<DatabaseLoadHelper> databaseLoadHelperProvider) {
    this.checkoutReminderHandlerProvider = checkoutReminderHandlerProvider;
    this.databaseLoadHelperProvider = databaseLoadHelperProvider;
  }

  @Override
  public CheckoutReminderService get() {
    return newInstance(checkoutReminderHandlerProvider.get(), databaseLoadHelperProvider.get());
  }

  /**
   * Static entry point for wiring; it only stores the providers, and nothing is fetched from them
   * until get is called.
   */
  public static CheckoutReminderService_Factory create(
      Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider, Provider<DatabaseLoadHelper> databaseLoadHelperProvider) {
    return new CheckoutReminderService_Factory(checkoutReminderHandlerProvider, databaseLoadHelperProvider);
  }

  /**
   * Argument order matches the service constructor: handler first, then helper.
   */
  public static CheckoutReminderService newInstance(CheckoutReminderHandler checkoutReminderHandler, DatabaseLoadHelper databaseLoadHelper) {
    return new CheckoutReminderService(checkoutReminderHandler, databaseLoadHelper);
  }
}
