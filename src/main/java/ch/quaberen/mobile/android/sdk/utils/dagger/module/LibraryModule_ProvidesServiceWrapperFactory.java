/*
 * Builds a ServiceWrapper from a LibraryModule and four dependency providers. get pulls one
 * instance from each provider, in the order Retrofit, SchedulerWrapper, EventCreator,
 * UserCredentialsRepository. It hands them to the static providesServiceWrapper, which calls the
 * module method and rejects a null result. Neither the constructor nor create resolves any
 * dependency, so nothing is built until get is called.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LibraryModule_ProvidesServiceWrapperFactory implements Provider {
  private final LibraryModule module;

  /**
   * Providers are stored instead of resolved values, so each get call asks them again; whether
   * that yields the same instance depends on how each provider is scoped.
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<SchedulerWrapper> schedulerWrapperProvider;

  private final Provider<EventCreator> eventCreatorProvider;

  private final Provider<UserCredentialsRepository> userCredentialsRepositoryProvider;

  public LibraryModule_ProvidesServiceWrapperFactory(LibraryModule module,
      Provider<Retrofit> retrofitProvider, Provider<SchedulerWrapper> schedulerWrapperProvider,
      Provider<EventCreator> eventCreatorProvider,
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.schedulerWrapperProvider = schedulerWrapperProvider;
    this.eventCreatorProvider = eventCreatorProvider;
    this.userCredentialsRepositoryProvider = userCredentialsRepositoryProvider;
  }

  public static LibraryModule_ProvidesServiceWrapperFactory create(LibraryModule module,
      Provider<Retrofit> retrofitProvider, Provider<SchedulerWrapper> schedulerWrapperProvider,
      Provider<EventCreator> eventCreatorProvider,
      Provider<UserCredentialsRepository> userCredentialsRepositoryProvider) {
    return new LibraryModule_ProvidesServiceWrapperFactory(module, retrofitProvider, schedulerWrapperProvider, eventCreatorProvider, userCredentialsRepositoryProvider);
  }

  /**
   * Usable without a factory instance when the dependencies are already at hand. A null from the
   * module method raises NullPointerException with the message below instead of returning null.
   */
  public static ServiceWrapper providesServiceWrapper(LibraryModule instance, Retrofit retrofit,
      SchedulerWrapper schedulerWrapper, EventCreator eventCreator,
      UserCredentialsRepository userCredentialsRepository) {
    return (ServiceWrapper) Preconditions.checkNotNull(instance.providesServiceWrapper(retrofit, schedulerWrapper, eventCreator, userCredentialsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ServiceWrapper get() {
    // Provider.get calls run left to right, so the Retrofit instance is obtained before the
    // scheduler, the event creator and the credentials repository.
    return providesServiceWrapper(module, retrofitProvider.get(), schedulerWrapperProvider.get(), eventCreatorProvider.get(), userCredentialsRepositoryProvider.get());
  }
}
