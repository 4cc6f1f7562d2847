/*
 * Supplies MasterDataService instances through one Provider per constructor argument. Each get()
 * call asks every provider for a value and hands the values to newInstance, which builds a new
 * service. create is a static shortcut for the constructor, and newInstance builds a service from
 * plain values without providers.
 */
package ch.quaberen.mobile.android.sdk.masterdata.service;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.storage.database.PreloadHelper;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MasterDataStatusRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.VerbundRepository;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MasterDataService_Factory implements Provider<MasterDataService> {
  /**
   * Each provider is asked again on every get(), so whether the repositories, scheduler wrapper,
   * helper and Retrofit are shared between services depends on the providers themselves.
   */
  private final Provider<MasterDataStatusRepository> masterDataStatusRepositoryProvider;

  private final Provider<VerbundRepository> verbundRepositoryProvider;

  private final Provider<SchedulerWrapper> schedulerWrapperProvider;

  private final Provider<PreloadHelper> preloadHelperProvider;

  private final Provider<Retrofit> retrofitProvider;

  public MasterDataService_Factory(Provider<MasterDataStatusRepository> masterDataStatusRepositoryProvider,
      Provider<VerbundRepository> verbundRepositoryProvider, Provider<SchedulerWrapper> schedulerWrapperProvider,
      Provider<PreloadHelper> preloadHelperProvider, Provider<Retrofit> retrofitProvider) {
    this.masterDataStatusRepositoryProvider = masterDataStatusRepositoryProvider;
    this.verbundRepositoryProvider = verbundRepositoryProvider;
    this.schedulerWrapperProvider = schedulerWrapperProvider;
    this.preloadHelperProvider = preloadHelperProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MasterDataService get() {
    // Every call constructs a separate service, so any single-instance behaviour has to come from
    // whoever holds this factory.
    return newInstance(masterDataStatusRepositoryProvider.get(), verbundRepositoryProvider.get(), schedulerWrapperProvider.get(),
        preloadHelperProvider.get(), retrofitProvider.get());
  }

  public static MasterDataService_Factory create(Provider<MasterDataStatusRepository> masterDataStatusRepositoryProvider,
      Provider<VerbundRepository> verbundRepositoryProvider, Provider<SchedulerWrapper> schedulerWrapperProvider,
      Provider<PreloadHelper> preloadHelperProvider, Provider<Retrofit> retrofitProvider) {
    return new MasterDataService_Factory(masterDataStatusRepositoryProvider, verbundRepositoryProvider, schedulerWrapperProvider,
        preloadHelperProvider, retrofitProvider);
  }

  public static MasterDataService newInstance(MasterDataStatusRepository masterDataStatusRepository,
      VerbundRepository verbundRepository, SchedulerWrapper schedulerWrapper, PreloadHelper preloadHelper, Retrofit retrofit) {
    // Mirrors the service constructor's parameter order, so the two must change together when a
    // dependency is added or removed.
    return new MasterDataService(masterDataStatusRepository, verbundRepository, schedulerWrapper, preloadHelper, retrofit);
  }
}
