/*
 * Supplies a TrackingPointService built from a ServiceWrapper and a TrackRepository, both fetched
 * lazily from injected providers and passed to ServiceModule.provideTrackingPointService. The
 * instance path (create, then get()) and the static provideTrackingPointService path reach the
 * same module method. The static one serves callers that already hold both dependencies.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.track.location.TrackingPointService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideTrackingPointServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;
    /**
     * Resolved only inside get() and not at construction, so the repository need not exist when
     * the factory is built.
     */
    private final Provider<TrackRepository> trackRepositoryProvider;

    public ServiceModule_ProvideTrackingPointServiceFactory(ServiceModule module,
                                                            Provider<ServiceWrapper> serviceWrapperProvider,
                                                            Provider<TrackRepository> trackRepositoryProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
        this.trackRepositoryProvider = trackRepositoryProvider;
    }

    public static ServiceModule_ProvideTrackingPointServiceFactory create(ServiceModule module,
                                                                          Provider<ServiceWrapper> serviceWrapperProvider,
                                                                          Provider<TrackRepository> trackRepositoryProvider) {

        return new ServiceModule_ProvideTrackingPointServiceFactory(module,
                serviceWrapperProvider,
                trackRepositoryProvider);
    }

    public static TrackingPointService provideTrackingPointService(ServiceModule instance, ServiceWrapper serviceWrapper, TrackRepository trackRepository) {

        // The module's result passes through a non-null check, and a null becomes a
        // NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideTrackingPointService(serviceWrapper, trackRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TrackingPointService get() {
        // The wrapper is fetched before the repository, matching the parameter order of the module
        // method.
        return provideTrackingPointService(module, serviceWrapperProvider.get(), trackRepositoryProvider.get());
    }
}
