/*
 * Supplies a MasterDataService from a MasterDataStatusRepository, a VerbundRepository, a
 * SchedulerWrapper and a Retrofit instance, passing them to
 * ServiceModule.providesMasterDataService. It receives a Retrofit instance rather than a
 * ServiceWrapper. Nothing is resolved at construction. get() reads all four providers in parameter
 * order and delegates to the static method, which applies the non-null check.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.masterdata.service.MasterDataService;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MasterDataStatusRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.VerbundRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ServiceModule_ProvidesMasterDataServiceFactory implements Provider {

    private final ServiceModule module;
    /**
     * The status and Verbund repositories are separate inputs, and because their types differ,
     * swapping their provider arguments in create or the constructor would not compile.
     */
    private final Provider<MasterDataStatusRepository> masterDataStatusRepositoryProvider;
    private final Provider<VerbundRepository> verbundRepositoryProvider;
    private final Provider<SchedulerWrapper> schedulerWrapperProvider;
    /**
     * Retrofit comes from its own provider, so the factory uses whatever Retrofit binding the
     * graph supplies, resolved again on each get().
     */
    private final Provider<Retrofit> retrofitProvider;

    public ServiceModule_ProvidesMasterDataServiceFactory(ServiceModule module,
                                                          Provider<MasterDataStatusRepository> masterDataStatusRepositoryProvider,
                                                          Provider<VerbundRepository> verbundRepositoryProvider,
                                                          Provider<SchedulerWrapper> schedulerWrapperProvider,
                                                          Provider<Retrofit> retrofitProvider) {

        this.module = module;
        this.masterDataStatusRepositoryProvider = masterDataStatusRepositoryProvider;
        this.verbundRepositoryProvider = verbundRepositoryProvider;
        this.schedulerWrapperProvider = schedulerWrapperProvider;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Static counterpart of the constructor with the same argument order, and it stores the
     * providers without calling any of them.
     */
    public static ServiceModule_ProvidesMasterDataServiceFactory create(ServiceModule module,
                                                                        Provider<MasterDataStatusRepository> masterDataStatusRepositoryProvider,
                                                                        Provider<VerbundRepository> verbundRepositoryProvider,
                                                                        Provider<SchedulerWrapper> schedulerWrapperProvider,
                                                                        Provider<Retrofit> retrofitProvider) {

        return new ServiceModule_ProvidesMasterDataServiceFactory(module,
                masterDataStatusRepositoryProvider,
                verbundRepositoryProvider,
                schedulerWrapperProvider,
                retrofitProvider);
    }

    public static MasterDataService providesMasterDataService(ServiceModule instance, MasterDataStatusRepository masterDataStatusRepository, VerbundRepository verbundRepository, SchedulerWrapper schedulerWrapper, Retrofit retrofit) {

        // Throws a NullPointerException with this message if providesMasterDataService returns
        // null.
        return Preconditions.checkNotNull(instance.providesMasterDataService(masterDataStatusRepository, verbundRepository, schedulerWrapper, retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MasterDataService get() {
        // Providers are read in this order: status repository, Verbund repository, scheduler
        // wrapper, Retrofit. An exception from any of them aborts the call before the module runs.
        return providesMasterDataService(module,
                masterDataStatusRepositoryProvider.get(),
                verbundRepositoryProvider.get(),
                schedulerWrapperProvider.get(),
                retrofitProvider.get());
    }
}
