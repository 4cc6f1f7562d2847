/*
 * Builds the TravelDayService by passing a ServiceWrapper and a TravelDayRepository to the
 * module's providesTravelDayService. get() pulls both dependencies from their providers at call
 * time and hands them to the static method, which turns a null result into an immediate failure
 * rather than a null service.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.TravelDayRepository;
import ch.quaberen.mobile.android.sdk.travelday.service.TravelDayService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TravelDayService from ServiceModule.providesTravelDayService using a ServiceWrapper and
 * a TravelDayRepository. Nothing is held between calls; DaggerLibraryComponent wraps it in a
 * DoubleCheck so the service is built once.
 */
public final class ServiceModule_ProvidesTravelDayServiceFactory implements Provider<TravelDayService> {

    private final ServiceModule module;

    /**
     * These are providers, not instances, so each get() asks them again and their own scoping
     * decides whether the wrapper and repository are shared.
     */
    private final Provider<ServiceWrapper> serviceWrapperProvider;
    private final Provider<TravelDayRepository> travelDayRepositoryProvider;

    public ServiceModule_ProvidesTravelDayServiceFactory(ServiceModule module,
                                                         Provider<ServiceWrapper> serviceWrapperProvider,
                                                         Provider<TravelDayRepository> travelDayRepositoryProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
        this.travelDayRepositoryProvider = travelDayRepositoryProvider;
    }

    /**
     * Static entry point that only calls the constructor; nothing is checked or built here.
     */
    public static ServiceModule_ProvidesTravelDayServiceFactory create(ServiceModule module,
                                                                       Provider<ServiceWrapper> serviceWrapperProvider,
                                                                       Provider<TravelDayRepository> travelDayRepositoryProvider) {

        return new ServiceModule_ProvidesTravelDayServiceFactory(module, serviceWrapperProvider, travelDayRepositoryProvider);
    }

    public static TravelDayService
    providesTravelDayService(ServiceModule instance, ServiceWrapper serviceWrapper, TravelDayRepository travelDayRepository) {

        // Preconditions.checkNotNull throws NullPointerException with this message when the module
        // returns null, because the provides method is not marked @Nullable.
        return Preconditions.checkNotNull(instance.providesTravelDayService(serviceWrapper, travelDayRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TravelDayService get() {
        return providesTravelDayService(module, serviceWrapperProvider.get(), travelDayRepositoryProvider.get());
    }

}
