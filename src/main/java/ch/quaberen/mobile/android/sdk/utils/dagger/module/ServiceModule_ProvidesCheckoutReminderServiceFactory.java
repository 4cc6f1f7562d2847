/*
 * Supplies a CheckoutReminderService from a CheckoutReminderHandler and a DatabaseLoadHelper, each
 * taken from its own provider and passed to ServiceModule.providesCheckoutReminderService. It
 * takes no ServiceWrapper. The static method makes the module call and the null check, while get()
 * first resolves both providers and then delegates to it.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.checkoutreminder.service.CheckoutReminderService;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesCheckoutReminderServiceFactory implements Provider {

    private final ServiceModule module;
    /**
     * Both providers are held unresolved and are read only when get() runs, handler first and
     * helper second.
     */
    private final Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider;
    private final Provider<DatabaseLoadHelper> databaseLoadHelperProvider;

    public ServiceModule_ProvidesCheckoutReminderServiceFactory(ServiceModule module,
                                                                Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider,
                                                                Provider<DatabaseLoadHelper> databaseLoadHelperProvider) {

        this.module = module;
        this.checkoutReminderHandlerProvider = checkoutReminderHandlerProvider;
        this.databaseLoadHelperProvider = databaseLoadHelperProvider;
    }

    public static ServiceModule_ProvidesCheckoutReminderServiceFactory create(ServiceModule module,
                                                                              Provider<CheckoutReminderHandler> checkoutReminderHandlerProvider,
                                                                              Provider<DatabaseLoadHelper> databaseLoadHelperProvider) {

        return new ServiceModule_ProvidesCheckoutReminderServiceFactory(module,
                checkoutReminderHandlerProvider,
                databaseLoadHelperProvider);
    }

    public static CheckoutReminderService providesCheckoutReminderService(ServiceModule instance, CheckoutReminderHandler checkoutReminderHandler, DatabaseLoadHelper databaseLoadHelper) {

        // Throws a NullPointerException with this message if the module method returns null, so a
        // non-null service is the only possible result.
        return Preconditions.checkNotNull(instance.providesCheckoutReminderService(checkoutReminderHandler, databaseLoadHelper), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CheckoutReminderService get() {
        // Takes fresh values from both providers on every call, because the factory itself stores
        // no service.
        return providesCheckoutReminderService(module,
                checkoutReminderHandlerProvider.get(),
                databaseLoadHelperProvider.get());
    }
}
