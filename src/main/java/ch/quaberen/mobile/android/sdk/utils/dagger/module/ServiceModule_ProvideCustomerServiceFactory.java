/*
 * Supplies a CustomerService by taking a ServiceWrapper from its provider and passing it to
 * ServiceModule.provideCustomerService. create and the constructor only keep the module and the
 * provider, and get() does the work each time it is called.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideCustomerServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;

    public ServiceModule_ProvideCustomerServiceFactory(ServiceModule module,
                                                       Provider<ServiceWrapper> serviceWrapperProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
    }

    public static ServiceModule_ProvideCustomerServiceFactory create(ServiceModule module,
                                                                     Provider<ServiceWrapper> serviceWrapperProvider) {

        return new ServiceModule_ProvideCustomerServiceFactory(module,
                        serviceWrapperProvider);
    }

    public static CustomerService provideCustomerService(ServiceModule instance, ServiceWrapper serviceWrapper) {

        // A null returned by the module method becomes a NullPointerException with this message,
        // so callers of get() never receive null.
        return Preconditions.checkNotNull(instance.provideCustomerService(serviceWrapper), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CustomerService get() {
        // The wrapper provider is queried on every call, so the result reflects whatever that
        // provider yields at that moment.
        return provideCustomerService(module, serviceWrapperProvider.get());
    }
}
