/*
 * Supplies a CoreService from four dependencies, a ServiceWrapper, a ConnectionStateService, an
 * EventService and an Android Context, each read from its provider when get() runs and passed to
 * ServiceModule.providesCoreService. Two of these inputs are themselves services, so getting a
 * CoreService resolves them first, before the module method runs. The constructor and create only
 * store references.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import android.content.Context;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.core.CoreService;
import ch.quaberen.mobile.android.sdk.gps.event.service.EventService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesCoreServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;
    /**
     * Resolved on each get() before providesCoreService is called, so a ConnectionStateService
     * exists before the CoreService that is built from it.
     */
    private final Provider<ConnectionStateService> connectionStateServiceProvider;
    private final Provider<EventService> eventServiceProvider;
    /**
     * The Context comes from a provider rather than being passed in directly, so none is requested
     * until get() asks for one.
     */
    private final Provider<Context> contextProvider;

    public ServiceModule_ProvidesCoreServiceFactory(ServiceModule module,
                                                    Provider<ServiceWrapper> serviceWrapperProvider,
                                                    Provider<ConnectionStateService> connectionStateServiceProvider,
                                                    Provider<EventService> eventServiceProvider,
                                                    Provider<Context> contextProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
        this.connectionStateServiceProvider = connectionStateServiceProvider;
        this.eventServiceProvider = eventServiceProvider;
        this.contextProvider = contextProvider;
    }

    public static ServiceModule_ProvidesCoreServiceFactory create(ServiceModule module,
                                                                  Provider<ServiceWrapper> serviceWrapperProvider,
                                                                  Provider<ConnectionStateService> connectionStateServiceProvider,
                                                                  Provider<EventService> eventServiceProvider,
                                                                  Provider<Context> contextProvider) {

        return new ServiceModule_ProvidesCoreServiceFactory(module,
                serviceWrapperProvider,
                connectionStateServiceProvider,
                eventServiceProvider,
                contextProvider);
    }

    public static CoreService providesCoreService(ServiceModule instance, ServiceWrapper serviceWrapper, ConnectionStateService connectionStateService, EventService eventService, Context context) {

        // Rejects a null CoreService with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.providesCoreService(serviceWrapper, connectionStateService, eventService, context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CoreService get() {
        // Arguments are fetched left to right: wrapper, connection state service, event service,
        // then context. An exception from an earlier provider stops the later ones from being
        // asked and keeps the module method from running.
        return providesCoreService(module,
                serviceWrapperProvider.get(),
                connectionStateServiceProvider.get(),
                eventServiceProvider.get(),
                contextProvider.get());
    }
}
