/*
 * Supplies an EventService from a ServiceWrapper and an EventRepository, fetched from their
 * providers at get() time and passed to ServiceModule.providesEventService. EventService is also
 * one of the inputs that the CoreService factory asks its providers for.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.gps.event.service.EventService;
import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesEventServiceFactory implements Provider {

    private final ServiceModule module;

    private final Provider<ServiceWrapper> serviceWrapperProvider;
    /**
     * Held as a provider, so the repository is only obtained when get() runs.
     */
    private final Provider<EventRepository> eventRepositoryProvider;

    public ServiceModule_ProvidesEventServiceFactory(ServiceModule module,
                                                     Provider<ServiceWrapper> serviceWrapperProvider,
                                                     Provider<EventRepository> eventRepositoryProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
        this.eventRepositoryProvider = eventRepositoryProvider;
    }

    public static ServiceModule_ProvidesEventServiceFactory create(ServiceModule module,
                                                                   Provider<ServiceWrapper> serviceWrapperProvider,
                                                                   Provider<EventRepository> eventRepositoryProvider) {

        return new ServiceModule_ProvidesEventServiceFactory(module, serviceWrapperProvider, eventRepositoryProvider);
    }

    public static EventService
    providesEventService(ServiceModule instance, ServiceWrapper serviceWrapper, EventRepository eventRepository) {

        // A null from the module method ends in a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.providesEventService(serviceWrapper, eventRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EventService get() {
        // No instance is kept, so each call resolves both inputs and calls the module again.
        return providesEventService(module, serviceWrapperProvider.get(), eventRepositoryProvider.get());
    }

}
