/*
 * Supplies a ConnectionStateService by resolving a ServiceWrapper and passing it to
 * ServiceModule.providesConnetionStateService. The factory only holds the module and the provider
 * until get() is called.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesConnetionStateServiceFactory implements Provider {

    private final ServiceModule module;
    private final Provider<ServiceWrapper> serviceWrapperProvider;

    public ServiceModule_ProvidesConnetionStateServiceFactory(ServiceModule module,
                                                              Provider<ServiceWrapper> serviceWrapperProvider) {

        this.module = module;
        this.serviceWrapperProvider = serviceWrapperProvider;
    }

    public static ServiceModule_ProvidesConnetionStateServiceFactory create(ServiceModule module,
                                                                            Provider<ServiceWrapper> serviceWrapperProvider) {

        return new ServiceModule_ProvidesConnetionStateServiceFactory(module, serviceWrapperProvider);
    }

    public static ConnectionStateService providesConnetionStateService(ServiceModule instance, ServiceWrapper serviceWrapper) {

        // A null from the module is rejected with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.providesConnetionStateService(serviceWrapper), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ConnectionStateService get() {
        // Every call re-reads the wrapper provider and invokes the module method again, so this
        // class by itself does not share one ConnectionStateService between callers.
        return providesConnetionStateService(module, serviceWrapperProvider.get());
    }
}
