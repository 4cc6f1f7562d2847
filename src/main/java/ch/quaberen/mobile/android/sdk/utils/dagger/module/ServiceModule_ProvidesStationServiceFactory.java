/*
 * Supplies a StationService that ServiceModule.providesStationService builds from a
 * TravelLocationHandler, a DatabaseLoadHelper and a SchedulerWrapper. The three providers are
 * stored at construction and read only when get() runs, after which the static method invokes the
 * module and applies the non-null check. It uses the DatabaseLoadHelper type that the checkout
 * reminder factory also takes and the SchedulerWrapper type that the master data factory also
 * takes.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.station.service.StationService;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesStationServiceFactory implements Provider {

    private final ServiceModule module;
    /**
     * get() reads the location handler first, then the database helper, then the scheduler
     * wrapper, as the module signature requires.
     */
    private final Provider<TravelLocationHandler> travelLocationHandlerProvider;
    private final Provider<DatabaseLoadHelper> databaseLoadHelperProvider;
    private final Provider<SchedulerWrapper> schedulerWrapperProvider;

    public ServiceModule_ProvidesStationServiceFactory(ServiceModule module,
                                                       Provider<TravelLocationHandler> travelLocationHandlerProvider,
                                                       Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
                                                       Provider<SchedulerWrapper> schedulerWrapperProvider) {

        this.module = module;
        this.travelLocationHandlerProvider = travelLocationHandlerProvider;
        this.databaseLoadHelperProvider = databaseLoadHelperProvider;
        this.schedulerWrapperProvider = schedulerWrapperProvider;
    }

    public static ServiceModule_ProvidesStationServiceFactory create(ServiceModule module,
                                                                     Provider<TravelLocationHandler> travelLocationHandlerProvider,
                                                                     Provider<DatabaseLoadHelper> databaseLoadHelperProvider,
                                                                     Provider<SchedulerWrapper> schedulerWrapperProvider) {

        return new ServiceModule_ProvidesStationServiceFactory(module, travelLocationHandlerProvider, databaseLoadHelperProvider, schedulerWrapperProvider);
    }

    public static StationService providesStationService(ServiceModule instance, TravelLocationHandler travelLocationHandler, DatabaseLoadHelper databaseLoadHelper, SchedulerWrapper schedulerWrapper) {

        // A null StationService from the module is reported as a NullPointerException with this
        // message rather than returned.
        return Preconditions.checkNotNull(instance.providesStationService(travelLocationHandler, databaseLoadHelper, schedulerWrapper), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public StationService get() {
        // Each call builds through the module again, because this factory holds no StationService
        // between calls.
        return providesStationService(module, travelLocationHandlerProvider.get(), databaseLoadHelperProvider.get(), schedulerWrapperProvider.get());
    }
}
