/*
 * Supplies a TrackService from a single ServiceWrapper dependency through
 * ServiceModule.provideTrackService; construction only stores references and the work happens in
 * get().
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.track.service.TrackService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideTrackServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;

    public ServiceModule_ProvideTrackServiceFactory(ServiceModule module, Provider<ServiceWrapper> serviceWrapperProvider) {
        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
    }

    public static ServiceModule_ProvideTrackServiceFactory create(ServiceModule module, Provider<ServiceWrapper> serviceWrapperProvider) {

        return new ServiceModule_ProvideTrackServiceFactory(module, serviceWrapperProvider);
    }

    public static TrackService provideTrackService(ServiceModule instance, ServiceWrapper serviceWrapper) {

        // Throws a NullPointerException with this message, instead of returning null, if the
        // module produces no TrackService.
        return Preconditions.checkNotNull(instance.provideTrackService(serviceWrapper), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TrackService get() {
        // Each call asks the provider for a wrapper and invokes the module again, because this
        // class holds no built instance.
        return provideTrackService(module, serviceWrapperProvider.get());
    }
}
