/*
 * Builds an AboService on demand by taking a ServiceWrapper and an AbonnementRepository from their
 * providers and passing both to ServiceModule.provideAboService. The constructor and create only
 * store the module and the two providers, and no dependency is resolved until get() runs.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.abo.service.AboService;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideAboServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;
    private final Provider<AbonnementRepository> abonnementRepositoryProvider;

    public ServiceModule_ProvideAboServiceFactory(ServiceModule module,
                                                  Provider<ServiceWrapper> serviceWrapperProvider,
                                                  Provider<AbonnementRepository> abonnementRepositoryProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
        this.abonnementRepositoryProvider = abonnementRepositoryProvider;
    }

    public static ServiceModule_ProvideAboServiceFactory create(
            ServiceModule module,
            Provider<ServiceWrapper> serviceWrapperProvider,
            Provider<AbonnementRepository> abonnementRepositoryProvider) {

        return new ServiceModule_ProvideAboServiceFactory(module,
                serviceWrapperProvider,
                abonnementRepositoryProvider);
    }

    /**
     * Static entry that runs the module method without a factory instance. A null result from the
     * module throws a NullPointerException carrying the given message instead of being returned.
     */
    public static AboService provideAboService(ServiceModule instance, ServiceWrapper serviceWrapper, AbonnementRepository abonnementRepository) {

        return Preconditions.checkNotNull(instance.provideAboService(serviceWrapper, abonnementRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AboService get() {
        // Nothing is cached here, so each call fetches both dependencies again, in parameter
        // order, and builds a new result through the module.
        return provideAboService(module, serviceWrapperProvider.get(), abonnementRepositoryProvider.get());
    }
}
