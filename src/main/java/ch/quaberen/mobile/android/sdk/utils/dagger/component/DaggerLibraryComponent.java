/*
 * Wires the SDK's object graph with Dagger. The constructor receives five modules, and initialize
 * fills one Provider field per binding. Each provider is built from providers assigned before it:
 * Retrofit is fed by the OkHttpClient and Gson providers, and most remote services are fed by the
 * ServiceWrapper provider. Most providers are wrapped in DoubleCheck, so one component hands out a
 * single object per binding, created on the first get() and reused after that. Objects such as
 * receivers and services call a public inject overload, and each overload passes to a private
 * helper that sets fields through the matching MembersInjector. Components are created only by
 * Builder.build().
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.component;

import android.content.Context;
import android.location.LocationManager;

import ch.quaberen.mobile.android.sdk.abo.service.AboService;
import ch.quaberen.mobile.android.sdk.access.QuaberenAccessManager;
import ch.quaberen.mobile.android.sdk.access.QuaberenAccessManager_MembersInjector;
import ch.quaberen.mobile.android.sdk.access.SDKConfiguration;
import ch.quaberen.mobile.android.sdk.api.header.NetworkHeaderInterceptor;
import ch.quaberen.mobile.android.sdk.api.header.NetworkHeaderInterceptor_MembersInjector;
import ch.quaberen.mobile.android.sdk.api.wrapper.SchedulerWrapper;
import ch.quaberen.mobile.android.sdk.api.wrapper.ServiceWrapper;
import ch.quaberen.mobile.android.sdk.bonus.service.BonusService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.handler.CheckoutReminderHandler;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence.GeofenceTransitionsIntentService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.geofence.GeofenceTransitionsIntentService_MembersInjector;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion.MotionService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion.MotionService_MembersInjector;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout.TimeCheckoutReceiver;
import ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.timeout.TimeCheckoutReceiver_MembersInjector;
import ch.quaberen.mobile.android.sdk.checkoutreminder.service.CheckoutReminderService;
import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.BaseReminder;
import ch.quaberen.mobile.android.sdk.checkoutreminder.structure.BaseReminder_MembersInjector;
import ch.quaberen.mobile.android.sdk.connection.ConnectionStateService;
import ch.quaberen.mobile.android.sdk.connection.network.CaptivePortalChecker;
import ch.quaberen.mobile.android.sdk.connection.network.NetworkChangeReceiver;
import ch.quaberen.mobile.android.sdk.connection.network.NetworkChangeReceiver_MembersInjector;
import ch.quaberen.mobile.android.sdk.core.CoreService;
import ch.quaberen.mobile.android.sdk.eventreporting.service.EventReportingService;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator;
import ch.quaberen.mobile.android.sdk.gps.event.EventCreator_Factory;
import ch.quaberen.mobile.android.sdk.gps.event.sender.EventSenderAlarm;
import ch.quaberen.mobile.android.sdk.gps.event.sender.EventSenderReceiver;
import ch.quaberen.mobile.android.sdk.gps.event.sender.EventSenderReceiver_MembersInjector;
import ch.quaberen.mobile.android.sdk.gps.event.service.EventService;
import ch.quaberen.mobile.android.sdk.gps.location.evaluator.LocationEvaluator;
import ch.quaberen.mobile.android.sdk.gps.location.handler.TravelLocationHandler;
import ch.quaberen.mobile.android.sdk.gps.location.provider.LocationProvider;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationReceiverService;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationReceiverService_MembersInjector;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationService;
import ch.quaberen.mobile.android.sdk.gps.location.service.LocationService_MembersInjector;
import ch.quaberen.mobile.android.sdk.gps.location.service.RestartLocationServiceReceiver;
import ch.quaberen.mobile.android.sdk.gps.location.service.RestartLocationServiceReceiver_MembersInjector;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil;
import ch.quaberen.mobile.android.sdk.gps.location.util.MockLocationUtil_MembersInjector;
import ch.quaberen.mobile.android.sdk.gps.profiles.BackgroundLocationProfile;
import ch.quaberen.mobile.android.sdk.gps.profiles.CheckinCheckoutLocationProfile;
import ch.quaberen.mobile.android.sdk.gps.receiver.GpsReceiver;
import ch.quaberen.mobile.android.sdk.gps.receiver.GpsReceiver_MembersInjector;
import ch.quaberen.mobile.android.sdk.masterdata.service.MasterDataService;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService;
import ch.quaberen.mobile.android.sdk.registration.service.CustomerService_MembersInjector;
import ch.quaberen.mobile.android.sdk.station.service.StationService;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.DatabaseLoadHelper_MembersInjector;
import ch.quaberen.mobile.android.sdk.storage.database.PreloadHelper;
import ch.quaberen.mobile.android.sdk.storage.database.PreloadHelper_MembersInjector;
import ch.quaberen.mobile.android.sdk.storage.database.SDKQuaberenOpenhelper;
import ch.quaberen.mobile.android.sdk.storage.repository.base.BaseRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.base.BaseRepository_MembersInjector;
import ch.quaberen.mobile.android.sdk.storage.repository.database.CheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.DbTrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.DbTrackRepository_MembersInjector;
import ch.quaberen.mobile.android.sdk.storage.repository.database.EventRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.database.TrackRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AbonnementRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.AutoCheckoutRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.ChannelRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.CheckoutReminderStateRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MasterDataStatusRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.MockLocationRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.TravelDayRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.UserCredentialsRepository;
import ch.quaberen.mobile.android.sdk.storage.repository.sharedpreferences.VerbundRepository;
import ch.quaberen.mobile.android.sdk.track.location.TrackingPointService;
import ch.quaberen.mobile.android.sdk.track.service.TrackService;
import ch.quaberen.mobile.android.sdk.track.service.TrackService_MembersInjector;
import ch.quaberen.mobile.android.sdk.travelday.service.TravelDayService;
import ch.quaberen.mobile.android.sdk.utils.EnvironmentInfo;
import ch.quaberen.mobile.android.sdk.utils.PerformanceEventData;
import ch.quaberen.mobile.android.sdk.utils.RepositoryMigration;
import ch.quaberen.mobile.android.sdk.utils.RepositoryMigration_MembersInjector;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.DatabaseModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.DatabaseModule_ProvidesDatabaseLoadHelperFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.DatabaseModule_ProvidesQuaberenOpenHelperFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvideContextFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvideGsonFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvideOkHttpClientFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvideRetrofitFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvidesCaptivePortalCheckerFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvidesEnvironmentInfoFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvidesLocationManagerFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvidesMockLocationUtilFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvidesSDKConfigurationFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvidesSchedulerWrapperFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LibraryModule_ProvidesServiceWrapperFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule_ProvideCheckoutReminderHandlerFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule_ProvidesBackgroundLocationProfileFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule_ProvidesCheckinCheckoutLocationProfileFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule_ProvidesLocationEvaluatorFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule_ProvidesLocationProviderFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule_ProvidesMotionDetectionEventFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.LocationModule_ProvidesTravelLocationHandlerFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesAbonnementRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesAutoCheckOutRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesChannelRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesCheckoutReminderStateRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesCheckoutRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesEventRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesMockLocationRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesStationStatusRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesTrackRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesTravelDayRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesUserCredentialsRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.RepositoryModule_ProvidesVerbundRepositoryFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvideAboServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvideCustomerServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvideTrackServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvideTrackingPointServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesBonusServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesCheckoutReminderServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesConnetionStateServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesCoreServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesEventDetectionServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesEventServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesMasterDataServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesStationServiceFactory;
import ch.quaberen.mobile.android.sdk.utils.dagger.module.ServiceModule_ProvidesTravelDayServiceFactory;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import io.reactivex.subjects.PublishSubject;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Every binding lives in this object's fields, so two components built separately share no
 * repositories, services, handlers or subjects, even when they are given the same modules.
 */
public final class DaggerLibraryComponent implements LibraryComponent {
  /**
   * Memoized credentials repository. The ServiceWrapper factory and the CustomerService,
   * QuaberenAccessManager and NetworkHeaderInterceptor injections all get this one instance from a
   * component.
   */
  private Provider<UserCredentialsRepository> providesUserCredentialsRepositoryProvider;

  /**
   * One Gson instance per component, used by Retrofit, the track and travel day repositories, and
   * every BaseRepository injection.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * Built from the OkHttpClient and Gson providers. The ServiceWrapper factory reads it, and so
   * does the MasterDataService factory, which skips the wrapper.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<SchedulerWrapper> providesSchedulerWrapperProvider;

  /**
   * Main dependency of the remote services. CustomerService, TrackService, TravelDayService,
   * AboService, EventReportingService, ConnectionStateService, EventService, CoreService,
   * BonusService and TrackingPointService are all built from it.
   */
  private Provider<ServiceWrapper> providesServiceWrapperProvider;

  /**
   * Context source handed to the open helper, environment info, location provider, travel day
   * repository, core service and location manager factories. The injection helpers and
   * getEventSenderAlarm ask the module for the context directly instead.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Shared database helper. The event, track and checkout repositories, and the DatabaseLoadHelper
   * and PreloadHelper injections, all get the same instance from it.
   */
  private Provider<SDKQuaberenOpenhelper> providesQuaberenOpenHelperProvider;

  private Provider<EventRepository> providesEventRepositoryProvider;

  private Provider<TrackRepository> providesTrackRepositoryProvider;

  private Provider<EnvironmentInfo> providesEnvironmentInfoProvider;

  private Provider<EventCreator> eventCreatorProvider;

  private Provider<CustomerService> provideCustomerServiceProvider;

  private Provider<TrackService> provideTrackServiceProvider;

  private Provider<ChannelRepository> providesChannelRepositoryProvider;

  private Provider<DatabaseLoadHelper> providesDatabaseLoadHelperProvider;

  private Provider<MockLocationUtil> providesMockLocationUtilProvider;

  private Provider<LocationProvider> providesLocationProvider;

  private Provider<CheckinCheckoutLocationProfile>
      providesCheckinCheckoutLocationProfileProvider;

  private Provider<TravelLocationHandler> providesTravelLocationHandlerProvider;

  private Provider<LocationEvaluator> providesLocationEvaluatorProvider;

  private Provider<StationService> providesStationServiceProvider;

  private Provider<TravelDayRepository> providesTravelDayRepositoryProvider;

  private Provider<TravelDayService> providesTravelDayServiceProvider;

  private Provider<CheckoutReminderStateRepository>
      providesCheckoutReminderStateRepositoryProvider;

  private Provider<CheckoutRepository> providesCheckoutRepositoryProvider;

  /**
   * One checkout reminder handler per component. QuaberenAccessManager, LocationReceiverService,
   * TrackService and the CheckoutReminderService factory all use it.
   */
  private Provider<CheckoutReminderHandler> provideCheckoutReminderHandlerProvider;

  private Provider<AbonnementRepository> providesAbonnementRepositoryProvider;

  private Provider<AboService> provideAboServiceProvider;

  private Provider<EventReportingService> providesEventDetectionServiceProvider;

  private Provider<ConnectionStateService> providesConnetionStateServiceProvider;

  private Provider<EventService> providesEventServiceProvider;

  private Provider<CoreService> providesCoreServiceProvider;

  private Provider<MasterDataStatusRepository> providesStationStatusRepositoryProvider;

  private Provider<VerbundRepository> providesVerbundRepositoryProvider;

  private Provider<MasterDataService> providesMasterDataServiceProvider;

  private Provider<CheckoutReminderService> providesCheckoutReminderServiceProvider;

  private Provider<BonusService> providesBonusServiceProvider;

  private Provider<LocationManager> providesLocationManagerProvider;

  private Provider<SDKConfiguration> providesSDKConfigurationProvider;

  private Provider<BackgroundLocationProfile> providesBackgroundLocationProfileProvider;

  private Provider<CaptivePortalChecker> providesCaptivePortalCheckerProvider;

  private Provider<TrackingPointService> provideTrackingPointServiceProvider;

  private Provider<AutoCheckoutRepository> providesAutoCheckOutRepositoryProvider;

  /**
   * One PublishSubject per component. GeofenceTransitionsIntentService and MotionService both get
   * this same subject when injected, so both hold the same object.
   */
  private Provider<PublishSubject<Object>> providesMotionDetectionEventProvider;

  private Provider<MockLocationRepository> providesMockLocationRepositoryProvider;

  /**
   * Kept after construction because getEventSenderAlarm and five injection helpers ask this module
   * for the context on every call. The other four modules are used only while initialize runs.
   */
  private final LibraryModule libraryModule;

  /**
   * Builds a new EventCreator on every call, but the repositories and environment info inside it
   * come from memoized providers. Example: injecting two GpsReceivers gives two EventCreator
   * objects that share one EventRepository, one TrackRepository and one EnvironmentInfo.
   */
  private EventCreator getEventCreator() {
    return new EventCreator(
        providesEventRepositoryProvider.get(),
        providesTrackRepositoryProvider.get(),
        providesEnvironmentInfoProvider.get());
  }

  /**
   * Returns a new EventSenderAlarm on each call, so the EventSenderReceiver and TrackService
   * injections never share one. Its context comes straight from the module, not from
   * provideContextProvider.
   */
  private EventSenderAlarm getEventSenderAlarm() {
    return new EventSenderAlarm(
        LibraryModule_ProvideContextFactory.provideContext(libraryModule));
  }

  /**
   * Assigns the provider fields in dependency order. Each factory's create call reads the field
   * values at that moment, so a provider must be assigned above any line that passes it on;
   * otherwise the dependent factory would receive null. Wrapping with DoubleCheck.provider builds
   * nothing here: each object is made on its first get() and reused after that.
   */
  private void initialize(final LibraryModule libraryModule,
      final DatabaseModule databaseModule,
      final RepositoryModule repositoryModule,
      final ServiceModule serviceModule,
      final LocationModule locationModule) {
    // Has no dependencies, so it could move, but it must stay above the ServiceWrapper assignment,
    // which passes it on.
    this.providesUserCredentialsRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesUserCredentialsRepositoryFactory.create(repositoryModule));
    this.provideGsonProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvideGsonFactory.create(libraryModule));
    this.provideOkHttpClientProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvideOkHttpClientFactory.create(libraryModule));
    // Must stay below the OkHttpClient and Gson assignments, since both of those fields are read
    // here.
    this.provideRetrofitProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvideRetrofitFactory.create(libraryModule, provideOkHttpClientProvider, provideGsonProvider));
    this.providesSchedulerWrapperProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvidesSchedulerWrapperFactory.create(libraryModule));
    // Unlike its neighbours, this provider is not passed through DoubleCheck.provider.
    this.provideContextProvider =
        LibraryModule_ProvideContextFactory.create(libraryModule);
    // Needs provideContextProvider, which is why the context assignment comes first. The event,
    // track and checkout repositories below all depend on this helper.
    this.providesQuaberenOpenHelperProvider =
        dagger.internal.DoubleCheck.provider(DatabaseModule_ProvidesQuaberenOpenHelperFactory.create(databaseModule, provideContextProvider));
    this.providesEventRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesEventRepositoryFactory.create(repositoryModule, providesQuaberenOpenHelperProvider));
    // Takes both the open helper and the Gson provider, so it must stay below both assignments.
    this.providesTrackRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesTrackRepositoryFactory.create(repositoryModule, providesQuaberenOpenHelperProvider, provideGsonProvider));
    // Environment info depends only on the context. It feeds the event creator, the location
    // provider and two injection helpers.
    this.providesEnvironmentInfoProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvidesEnvironmentInfoFactory.create(libraryModule, provideContextProvider));
    // Not passed through DoubleCheck.provider. Its only consumer in this class is the ServiceWrapper factory on
    // the next assignment.
    this.eventCreatorProvider =
        EventCreator_Factory.create(providesEventRepositoryProvider, providesTrackRepositoryProvider, providesEnvironmentInfoProvider);
    // The main join of the graph. Retrofit, the scheduler wrapper, the event creator and the
    // credentials repository must all be assigned above this line, and the ten remote services
    // listed at the field declaration depend on it.
    this.providesServiceWrapperProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvidesServiceWrapperFactory.create(libraryModule, provideRetrofitProvider, providesSchedulerWrapperProvider, eventCreatorProvider, providesUserCredentialsRepositoryProvider));
    this.provideCustomerServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvideCustomerServiceFactory.create(serviceModule, providesServiceWrapperProvider));
    this.provideTrackServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvideTrackServiceFactory.create(serviceModule, providesServiceWrapperProvider));
    this.providesChannelRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesChannelRepositoryFactory.create(repositoryModule));
    this.providesDatabaseLoadHelperProvider =
        dagger.internal.DoubleCheck.provider(DatabaseModule_ProvidesDatabaseLoadHelperFactory.create(databaseModule));
    this.providesMockLocationUtilProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvidesMockLocationUtilFactory.create(libraryModule));
    // Joins four providers: context, environment info, DatabaseLoadHelper and MockLocationUtil.
    // The last two are assigned just above, so those lines must stay ahead of this one.
    this.providesLocationProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvidesLocationProviderFactory.create(locationModule, provideContextProvider, providesEnvironmentInfoProvider, providesDatabaseLoadHelperProvider, providesMockLocationUtilProvider));
    this.providesCheckinCheckoutLocationProfileProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvidesCheckinCheckoutLocationProfileFactory.create(locationModule));
    // Starts a chain that must keep its order. The location provider and the check-in/checkout
    // profile feed the evaluator, the evaluator feeds TravelLocationHandler, and that handler
    // feeds StationService.
    this.providesLocationEvaluatorProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvidesLocationEvaluatorFactory.create(locationModule, providesLocationProvider, providesCheckinCheckoutLocationProfileProvider));
    this.providesTravelLocationHandlerProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvidesTravelLocationHandlerFactory.create(locationModule, providesLocationEvaluatorProvider));
    // StationService also needs DatabaseLoadHelper and the scheduler wrapper, both assigned
    // earlier.
    this.providesStationServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesStationServiceFactory.create(serviceModule, providesTravelLocationHandlerProvider, providesDatabaseLoadHelperProvider, providesSchedulerWrapperProvider));
    this.providesTravelDayRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesTravelDayRepositoryFactory.create(repositoryModule, provideGsonProvider, provideContextProvider));
    // Combines the ServiceWrapper with the travel day repository assigned on the line above.
    this.providesTravelDayServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesTravelDayServiceFactory.create(serviceModule, providesServiceWrapperProvider, providesTravelDayRepositoryProvider));
    this.providesCheckoutReminderStateRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesCheckoutReminderStateRepositoryFactory.create(repositoryModule));
    this.providesCheckoutRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesCheckoutRepositoryFactory.create(repositoryModule, providesQuaberenOpenHelperProvider));
    // Built from the reminder state repository and the checkout repository assigned just above.
    // Three injection helpers and the CheckoutReminderService factory later share this handler.
    this.provideCheckoutReminderHandlerProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvideCheckoutReminderHandlerFactory.create(locationModule, providesCheckoutReminderStateRepositoryProvider, providesCheckoutRepositoryProvider));
    this.providesAbonnementRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesAbonnementRepositoryFactory.create(repositoryModule));
    this.provideAboServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvideAboServiceFactory.create(serviceModule, providesServiceWrapperProvider, providesAbonnementRepositoryProvider));
    // This field name says event detection, but its type is EventReportingService. It takes the
    // shared track repository along with the ServiceWrapper.
    this.providesEventDetectionServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesEventDetectionServiceFactory.create(serviceModule, providesServiceWrapperProvider, providesTrackRepositoryProvider));
    this.providesConnetionStateServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesConnetionStateServiceFactory.create(serviceModule, providesServiceWrapperProvider));
    this.providesEventServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesEventServiceFactory.create(serviceModule, providesServiceWrapperProvider, providesEventRepositoryProvider));
    // Depends on the ConnectionStateService and EventService providers, so those two assignments
    // must stay above it. It also takes the context provider.
    this.providesCoreServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesCoreServiceFactory.create(serviceModule, providesServiceWrapperProvider, providesConnetionStateServiceProvider, providesEventServiceProvider, provideContextProvider));
    this.providesStationStatusRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesStationStatusRepositoryFactory.create(repositoryModule));
    this.providesVerbundRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesVerbundRepositoryFactory.create(repositoryModule));
    // Gets Retrofit and the scheduler wrapper directly rather than through the ServiceWrapper. It
    // also takes two repositories.
    this.providesMasterDataServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesMasterDataServiceFactory.create(serviceModule, providesStationStatusRepositoryProvider, providesVerbundRepositoryProvider, providesSchedulerWrapperProvider, provideRetrofitProvider));
    // Combines the reminder handler with DatabaseLoadHelper; both are assigned earlier.
    this.providesCheckoutReminderServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesCheckoutReminderServiceFactory.create(serviceModule, provideCheckoutReminderHandlerProvider, providesDatabaseLoadHelperProvider));
    this.providesBonusServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvidesBonusServiceFactory.create(serviceModule, providesServiceWrapperProvider));
    this.providesLocationManagerProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvidesLocationManagerFactory.create(libraryModule, provideContextProvider));
    this.providesSDKConfigurationProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvidesSDKConfigurationFactory.create(libraryModule));
    this.providesBackgroundLocationProfileProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvidesBackgroundLocationProfileFactory.create(locationModule));
    // Built from the same memoized ConnectionStateService that CoreService and the
    // NetworkChangeReceiver injection use.
    this.providesCaptivePortalCheckerProvider =
        dagger.internal.DoubleCheck.provider(LibraryModule_ProvidesCaptivePortalCheckerFactory.create(libraryModule, providesConnetionStateServiceProvider));
    // Shares the track repository and ServiceWrapper with the other services. TrackService and
    // LocationReceiverService injections both receive it.
    this.provideTrackingPointServiceProvider =
        dagger.internal.DoubleCheck.provider(ServiceModule_ProvideTrackingPointServiceFactory.create(serviceModule, providesServiceWrapperProvider, providesTrackRepositoryProvider));
    this.providesAutoCheckOutRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesAutoCheckOutRepositoryFactory.create(repositoryModule));
    this.providesMotionDetectionEventProvider =
        dagger.internal.DoubleCheck.provider(LocationModule_ProvidesMotionDetectionEventFactory.create(locationModule));
    this.providesMockLocationRepositoryProvider =
        dagger.internal.DoubleCheck.provider(RepositoryModule_ProvidesMockLocationRepositoryFactory.create(repositoryModule));
  }

  /**
   * Each inject overload fills the fields of an object that already exists and returns nothing.
   * Any provider touched for the first time builds its object, plus any dependencies not yet
   * built, during the call.
   */
  @Override
  public void inject(NetworkHeaderInterceptor networkHeaderInterceptor) {
    injectNetworkHeaderInterceptor(networkHeaderInterceptor);
  }

  /**
   * The body is empty, so calling this leaves the helper's fields as they were.
   */
  @Override
  public void inject(SDKQuaberenOpenhelper sdkQuaberenOpenhelper) {
  }

  @Override
  public void inject(BaseRepository baseRepository) {
    injectBaseRepository(baseRepository);
  }

  /**
   * The body is empty; the context argument is not changed.
   */
  @Override
  public void inject(Context context) {
  }

  /**
   * The body is empty. EventReportingService objects from this component come from
   * providesEventDetectionServiceProvider instead.
   */
  @Override
  public void inject(EventReportingService eventReportingService) {
  }

  /**
   * On first use this causes the largest chain of object creation: it builds every service the
   * manager holds, along with ServiceWrapper, Retrofit, OkHttpClient, Gson and the repositories
   * behind them.
   */
  @Override
  public void inject(QuaberenAccessManager quaberenAccessManager) {
    injectQuaberenAccessManager(quaberenAccessManager);
  }

  @Override
  public void inject(CustomerService customerService) {
    injectCustomerService(customerService);
  }

  @Override
  public void inject(PreloadHelper preloadHelper) {
    injectPreloadHelper(preloadHelper);
  }

  @Override
  public void inject(DatabaseLoadHelper databaseLoadHelper) {
    injectDatabaseLoadHelper(databaseLoadHelper);
  }

  @Override
  public void inject(GpsReceiver gpsReceiver) {
    injectGpsReceiver(gpsReceiver);
  }

  @Override
  public void inject(LocationService locationService) {
    injectLocationService(locationService);
  }

  @Override
  public void inject(NetworkChangeReceiver networkChangeReceiver) {
    injectNetworkChangeReceiver(networkChangeReceiver);
  }

  @Override
  public void inject(EventSenderReceiver eventSenderReceiver) {
    injectEventSenderReceiver(eventSenderReceiver);
  }

  @Override
  public void inject(TrackService trackService) {
    injectTrackService(trackService);
  }

  @Override
  public void inject(DbTrackRepository dbTrackRepository) {
    injectDbTrackRepository(dbTrackRepository);
  }

  @Override
  public void inject(BaseReminder baseReminder) {
    injectBaseReminder(baseReminder);
  }

  @Override
  public void inject(TimeCheckoutReceiver timeCheckoutReceiver) {
    injectTimeCheckoutReceiver(timeCheckoutReceiver);
  }

  @Override
  public void inject(GeofenceTransitionsIntentService geofenceTransitionsIntentService) {
    injectGeofenceTransitionsIntentService(geofenceTransitionsIntentService);
  }

  @Override
  public void inject(MotionService motionService) {
    injectMotionService(motionService);
  }

  /**
   * The body is empty; the argument is left as passed.
   */
  @Override
  public void inject(PerformanceEventData performanceEventData) {
  }

  @Override
  public void inject(RepositoryMigration repositoryMigration) {
    injectRepositoryMigration(repositoryMigration);
  }

  @Override
  public void inject(LocationReceiverService locationReceiverService) {
    injectLocationReceiverService(locationReceiverService);
  }

  @Override
  public void inject(MockLocationUtil mockLocationUtil) {
    injectMockLocationUtil(mockLocationUtil);
  }

  @Override
  public void inject(RestartLocationServiceReceiver restartLocationServiceReceiver) {
    injectRestartLocationServiceReceiver(restartLocationServiceReceiver);
  }

  /**
   * Returns the instance it was given after setting its track repository. The callers in this
   * class ignore the return value.
   */
  private BaseReminder injectBaseReminder(BaseReminder instance) {
    BaseReminder_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    return instance;
  }

  private BaseRepository injectBaseRepository(BaseRepository instance) {
    // Gson comes from the memoized provider. The context is requested from the module again on
    // every injection.
    BaseRepository_MembersInjector.injectGsonConverter(instance, provideGsonProvider.get());
    BaseRepository_MembersInjector.injectContext(instance, LibraryModule_ProvideContextFactory.provideContext(libraryModule));
    return instance;
  }

  private CustomerService injectCustomerService(CustomerService instance) {
    // The same provider field also supplies QuaberenAccessManager and NetworkHeaderInterceptor.
    CustomerService_MembersInjector.injectUserCredentialsRepository(instance, providesUserCredentialsRepositoryProvider.get());
    CustomerService_MembersInjector.injectChannelRepository(instance, providesChannelRepositoryProvider.get());
    return instance;
  }

  private DatabaseLoadHelper injectDatabaseLoadHelper(DatabaseLoadHelper instance) {
    // Gets the shared open helper, the same one the event, track and checkout repositories were
    // built with.
    DatabaseLoadHelper_MembersInjector.injectQuaberenOpenhelper(instance, providesQuaberenOpenHelperProvider.get());
    return instance;
  }

  private DbTrackRepository injectDbTrackRepository(DbTrackRepository instance) {
    // Gets the memoized DatabaseLoadHelper, so every DbTrackRepository injected by one component
    // shares it.
    DbTrackRepository_MembersInjector.injectHelper(instance, providesDatabaseLoadHelperProvider.get());
    return instance;
  }

  /**
   * EventService and the track repository are shared with the rest of the component, but the alarm
   * is new for each receiver.
   */
  private EventSenderReceiver injectEventSenderReceiver(EventSenderReceiver instance) {
    EventSenderReceiver_MembersInjector.injectEventService(instance, providesEventServiceProvider.get());
    EventSenderReceiver_MembersInjector.injectEventSenderAlarm(instance, getEventSenderAlarm());
    EventSenderReceiver_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    return instance;
  }

  /**
   * The three repositories set here are the same instances that LocationService, TrackService and
   * the reminder handler use. The motion subject is the one MotionService receives.
   */
  private GeofenceTransitionsIntentService injectGeofenceTransitionsIntentService(
      GeofenceTransitionsIntentService instance) {
    GeofenceTransitionsIntentService_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    GeofenceTransitionsIntentService_MembersInjector.injectCheckoutReminderStateRepository(instance, providesCheckoutReminderStateRepositoryProvider.get());
    GeofenceTransitionsIntentService_MembersInjector.injectCheckoutRepository(instance, providesCheckoutRepositoryProvider.get());
    GeofenceTransitionsIntentService_MembersInjector.injectMotionDetectionEvent(instance, providesMotionDetectionEventProvider.get());
    return instance;
  }

  /**
   * Gets a new EventCreator and the memoized LocationManager, which was built from the context
   * provider.
   */
  private GpsReceiver injectGpsReceiver(GpsReceiver instance) {
    GpsReceiver_MembersInjector.injectEventCreator(instance, getEventCreator());
    GpsReceiver_MembersInjector.injectLocationManager(instance, providesLocationManagerProvider.get());
    return instance;
  }

  /**
   * Sets thirteen fields. The first get() on each provider builds that object; later injections
   * into other managers reuse it, so two managers injected by one component share every service.
   */
  private QuaberenAccessManager injectQuaberenAccessManager(QuaberenAccessManager instance) {
    QuaberenAccessManager_MembersInjector.injectCustomerService(instance, provideCustomerServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectTrackService(instance, provideTrackServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectChannelRepository(instance, providesChannelRepositoryProvider.get());
    QuaberenAccessManager_MembersInjector.injectStationService(instance, providesStationServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectTravelDayService(instance, providesTravelDayServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectCheckoutReminderHandler(instance, provideCheckoutReminderHandlerProvider.get());
    QuaberenAccessManager_MembersInjector.injectAboService(instance, provideAboServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectEventReportingService(instance, providesEventDetectionServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectCoreService(instance, providesCoreServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectMasterDataService(instance, providesMasterDataServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectCheckoutReminderService(instance, providesCheckoutReminderServiceProvider.get());
    QuaberenAccessManager_MembersInjector.injectBonusService(instance, providesBonusServiceProvider.get());
    // The credentials repository here is the same instance injected into CustomerService and
    // NetworkHeaderInterceptor.
    QuaberenAccessManager_MembersInjector.injectUserCredentialsRepository(instance, providesUserCredentialsRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets nine fields. The auto checkout repository is passed to the setter named for a checkout
   * reason repository, and the background profile is shared with LocationService.
   */
  private LocationReceiverService injectLocationReceiverService(LocationReceiverService instance) {
    LocationReceiverService_MembersInjector.injectContext(instance, LibraryModule_ProvideContextFactory.provideContext(libraryModule));
    LocationReceiverService_MembersInjector.injectTrackingPointService(instance, provideTrackingPointServiceProvider.get());
    LocationReceiverService_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    LocationReceiverService_MembersInjector.injectEnvironmentInfo(instance, providesEnvironmentInfoProvider.get());
    LocationReceiverService_MembersInjector.injectSchedulerWrapper(instance, providesSchedulerWrapperProvider.get());
    LocationReceiverService_MembersInjector.injectCheckoutReminderHandler(instance, provideCheckoutReminderHandlerProvider.get());
    LocationReceiverService_MembersInjector.injectCheckoutReasonRepository(instance, providesAutoCheckOutRepositoryProvider.get());
    LocationReceiverService_MembersInjector.injectMockLocationUtil(instance, providesMockLocationUtilProvider.get());
    LocationReceiverService_MembersInjector.injectBackgroundLocationProfile(instance, providesBackgroundLocationProfileProvider.get());
    return instance;
  }

  /**
   * Sets seven fields. Only the EventCreator is new per call; the SDK configuration, mock location
   * utility and background profile are memoized.
   */
  private LocationService injectLocationService(LocationService instance) {
    LocationService_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    LocationService_MembersInjector.injectContext(instance, LibraryModule_ProvideContextFactory.provideContext(libraryModule));
    LocationService_MembersInjector.injectEnvironmentInfo(instance, providesEnvironmentInfoProvider.get());
    LocationService_MembersInjector.injectEventCreator(instance, getEventCreator());
    LocationService_MembersInjector.injectSdkConfiguration(instance, providesSDKConfigurationProvider.get());
    LocationService_MembersInjector.injectMockLocationUtil(instance, providesMockLocationUtilProvider.get());
    LocationService_MembersInjector.injectBackgroundLocationProfile(instance, providesBackgroundLocationProfileProvider.get());
    return instance;
  }

  private MockLocationUtil injectMockLocationUtil(MockLocationUtil instance) {
    // The mock location repository is memoized, so every injected MockLocationUtil of one
    // component reads the same repository.
    MockLocationUtil_MembersInjector.injectMockLocationRepository(instance, providesMockLocationRepositoryProvider.get());
    return instance;
  }

  private MotionService injectMotionService(MotionService instance) {
    // Sets the shared motion subject; this is the only field injected here.
    MotionService_MembersInjector.injectMotionDetectionEvent(instance, providesMotionDetectionEventProvider.get());
    return instance;
  }

  /**
   * Both fields hold the same ConnectionStateService, because the captive portal checker was built
   * from that provider.
   */
  private NetworkChangeReceiver injectNetworkChangeReceiver(NetworkChangeReceiver instance) {
    NetworkChangeReceiver_MembersInjector.injectConnectionStateService(instance, providesConnetionStateServiceProvider.get());
    NetworkChangeReceiver_MembersInjector.injectCaptivePortalChecker(instance, providesCaptivePortalCheckerProvider.get());
    return instance;
  }

  /**
   * Sets the credentials repository that CustomerService and QuaberenAccessManager also receive.
   * The context is requested from the module on each call.
   */
  private NetworkHeaderInterceptor injectNetworkHeaderInterceptor(
      NetworkHeaderInterceptor instance) {
    NetworkHeaderInterceptor_MembersInjector.injectUserCredentialsRepository(instance, providesUserCredentialsRepositoryProvider.get());
    NetworkHeaderInterceptor_MembersInjector.injectContext(instance, LibraryModule_ProvideContextFactory.provideContext(libraryModule));
    return instance;
  }

  private PreloadHelper injectPreloadHelper(PreloadHelper instance) {
    // Gets the same open helper instance as DatabaseLoadHelper.
    PreloadHelper_MembersInjector.injectSDKQuaberenOpenhelper(instance, providesQuaberenOpenHelperProvider.get());
    return instance;
  }

  private RepositoryMigration injectRepositoryMigration(RepositoryMigration instance) {
    // Sets the memoized abonnement repository, the same one AboService was built with.
    RepositoryMigration_MembersInjector.injectAbonnementRepository(instance, providesAbonnementRepositoryProvider.get());
    return instance;
  }

  private RestartLocationServiceReceiver injectRestartLocationServiceReceiver(
      RestartLocationServiceReceiver instance) {
    // Sets the same track repository that the location service and reminder injections get.
    RestartLocationServiceReceiver_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    return instance;
  }

  private TimeCheckoutReceiver injectTimeCheckoutReceiver(TimeCheckoutReceiver instance) {
    TimeCheckoutReceiver_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets eight fields. The alarm is new per call, while the handler, repositories, tracking point
   * service and TravelLocationHandler are shared with the rest of the component.
   */
  private TrackService injectTrackService(TrackService instance) {
    TrackService_MembersInjector.injectDatabaseLoadHelper(instance, providesDatabaseLoadHelperProvider.get());
    TrackService_MembersInjector.injectTrackingPointService(instance, provideTrackingPointServiceProvider.get());
    TrackService_MembersInjector.injectTravelLocationHandler(instance, providesTravelLocationHandlerProvider.get());
    TrackService_MembersInjector.injectContext(instance, LibraryModule_ProvideContextFactory.provideContext(libraryModule));
    TrackService_MembersInjector.injectEventSenderAlarm(instance, getEventSenderAlarm());
    TrackService_MembersInjector.injectTrackRepository(instance, providesTrackRepositoryProvider.get());
    TrackService_MembersInjector.injectAutoCheckOutRepository(instance, providesAutoCheckOutRepositoryProvider.get());
    TrackService_MembersInjector.injectCheckoutReminderHandler(instance, provideCheckoutReminderHandlerProvider.get());
    return instance;
  }

  /**
   * Stores libraryModule before running initialize; the helpers that read the context use this
   * field. The other module arguments are not kept after wiring.
   */
  private DaggerLibraryComponent(final LibraryModule libraryModule,
      final DatabaseModule databaseModule, final RepositoryModule repositoryModule,
      final ServiceModule serviceModule, final LocationModule locationModule) {
    this.libraryModule = libraryModule;
    initialize(libraryModule, databaseModule, repositoryModule, serviceModule, locationModule);
  }

  /**
   * Returns a new, empty builder on each call; nothing is shared between builders.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each setter replaces the value from any earlier call on the same builder, so the last call
   * wins.
   */
  public static final class Builder {
    private LibraryModule libraryModule;

    private DatabaseModule databaseModule;

    private RepositoryModule repositoryModule;

    private ServiceModule serviceModule;

    private LocationModule locationModule;

    private Builder() {
    }

    public LibraryComponent build() {
      // Throws IllegalStateException if libraryModule was never set. No default exists for it,
      // since only this module is required.
      Preconditions.checkBuilderRequirement(libraryModule, LibraryModule.class);
      // Modules that were not set get new instances from their no-argument constructors. Example:
      // builder().libraryModule(m).build() creates new Database, Repository, Service and Location
      // modules. The defaults are stored in the builder, so a second build() reuses those module
      // objects but still makes a fresh component with its own providers.
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (locationModule == null) {
        this.locationModule = new LocationModule();
      }
      // Every call returns a new component, whose memoized objects are separate from those of
      // earlier builds.
      return new DaggerLibraryComponent(libraryModule, databaseModule, repositoryModule, serviceModule, locationModule);
    }

    public Builder libraryModule(LibraryModule libraryModule) {
      // Rejects null with a NullPointerException, so the only way to reach build() without this
      // module is never to call this setter.
      Preconditions.checkNotNull(libraryModule);
      this.libraryModule = libraryModule;
      return this;
    }

    /**
     * A module passed here replaces the default instance that build() would otherwise create. The
     * other three module setters work the same way.
     */
    public Builder databaseModule(DatabaseModule databaseModule) {
      Preconditions.checkNotNull(databaseModule);
      this.databaseModule = databaseModule;
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      this.repositoryModule = repositoryModule;
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      Preconditions.checkNotNull(serviceModule);
      this.serviceModule = serviceModule;
      return this;
    }

    public Builder locationModule(LocationModule locationModule) {
      Preconditions.checkNotNull(locationModule);
      this.locationModule = locationModule;
      return this;
    }
  }
}
