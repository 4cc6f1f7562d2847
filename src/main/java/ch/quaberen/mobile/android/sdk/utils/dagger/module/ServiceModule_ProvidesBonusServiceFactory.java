/*
 * Supplies a BonusService by calling ServiceModule.providesBonusService with a ServiceWrapper
 * taken from its provider. Only references are kept at construction, and get() resolves the
 * wrapper and builds the service.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.bonus.service.BonusService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesBonusServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;

    public ServiceModule_ProvidesBonusServiceFactory(ServiceModule module,
                                                     Provider<ServiceWrapper> serviceWrapperProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
    }

    public static ServiceModule_ProvidesBonusServiceFactory create(
            ServiceModule module,
            Provider<ServiceWrapper> serviceWrapperProvider) {

        return new ServiceModule_ProvidesBonusServiceFactory(module, serviceWrapperProvider);
    }

    public static BonusService providesBonusService(ServiceModule instance, ServiceWrapper serviceWrapper) {

        // Guards against the module returning null, since such a result raises a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(instance.providesBonusService(serviceWrapper), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BonusService get() {
        // Nothing is cached, so two calls lead to two wrapper lookups and two separate module
        // calls.
        return providesBonusService(module, serviceWrapperProvider.get());
    }
}
