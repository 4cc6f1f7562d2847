/*
 * Supplies an EventReportingService, built by ServiceModule.providesEventDetectionService from a
 * ServiceWrapper and a TrackRepository that are read from their providers only when get() runs.
 * The static method holds the null check, so the instance path and the static path both apply it.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.eventreporting.service.EventReportingService;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesEventDetectionServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;
    /**
     * Same repository type that the TrackingPointService factory takes. Whether both receive one
     * instance depends on the provider passed in, not on this class.
     */
    private final Provider<TrackRepository> trackRepositoryProvider;

    public ServiceModule_ProvidesEventDetectionServiceFactory(ServiceModule module,
                                                              Provider<ServiceWrapper> serviceWrapperProvider,
                                                              Provider<TrackRepository> trackRepositoryProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
        this.trackRepositoryProvider = trackRepositoryProvider;
    }

    public static ServiceModule_ProvidesEventDetectionServiceFactory create(ServiceModule module,
                                                                            Provider<ServiceWrapper> serviceWrapperProvider,
                                                                            Provider<TrackRepository> trackRepositoryProvider) {

        return new ServiceModule_ProvidesEventDetectionServiceFactory(module, serviceWrapperProvider, trackRepositoryProvider);
    }

    public static EventReportingService providesEventDetectionService(ServiceModule instance, ServiceWrapper serviceWrapper, TrackRepository trackRepository) {

        // If the module returns null, this throws a NullPointerException with the message instead
        // of passing null on.
        return Preconditions.checkNotNull(instance.providesEventDetectionService(serviceWrapper, trackRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EventReportingService get() {
        // Fetches the wrapper first and the repository second, matching the module signature. Each
        // call builds through the module again with freshly fetched inputs.
        return providesEventDetectionService(module, serviceWrapperProvider.get(), trackRepositoryProvider.get());
    }
}
